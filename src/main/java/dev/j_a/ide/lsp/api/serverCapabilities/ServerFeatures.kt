package dev.j_a.ide.lsp.api.serverCapabilities

import com.intellij.openapi.vfs.VirtualFile

import org.eclipse.lsp4j.ServerCapabilities
import org.eclipse.lsp4j.TextDocumentRegistrationOptions
import org.eclipse.lsp4j.jsonrpc.messages.Either

/**
 * The capabilities a server returned for initialize.
 */
class ServerCapabilitiesStore(val capabilities: ServerCapabilities)

/**
 * A feature of the server, read from its [ServerCapabilitiesStore].
 */
fun interface ServerFeature {
    fun isAvailable(store: ServerCapabilitiesStore, file: VirtualFile?, languageId: String?): Boolean
}

/**
 * A [ServerFeature] that carries a value; it is available when the server gives a value.
 */
fun interface ServerFeatureWithValue<T> : ServerFeature {
    fun getValue(store: ServerCapabilitiesStore, file: VirtualFile?, languageId: String?): T?

    override fun isAvailable(store: ServerCapabilitiesStore, file: VirtualFile?, languageId: String?): Boolean =
        getValue(store, file, languageId) != null
}

/**
 * The server features checked by this library.
 */
object ServerFeatures {
    object Workspace {
        /** The commands the server executes, null without executeCommandProvider. */
        @JvmField
        val executeCommandSupportedNames = ServerFeatureWithValue<List<String>> { store, _, _ ->
            store.capabilities.executeCommandProvider?.let { it.commands ?: emptyList() }
        }
    }

    object TextDocument {
        /**
         * Ignores the file; only the language id is matched against the provider's document
         * selector.
         */
        @JvmField
        val callHierarchyPrepare = ServerFeature { store, _, languageId ->
            isProvided(store.capabilities.callHierarchyProvider, languageId)
        }

        /** textDocument/definition, as a flag or as options. */
        @JvmField
        val definition = ServerFeature { store, _, _ ->
            store.capabilities.definitionProvider?.let { it.isRight || it.left == true } == true
        }

        @JvmField
        val typeHierarchyPrepare = ServerFeature { store, _, languageId ->
            isProvided(store.capabilities.typeHierarchyProvider, languageId)
        }
    }

    // A provider is either a flag or registration options, whose document selector may name the
    // languages it serves.
    private fun isProvided(provider: Either<Boolean, out TextDocumentRegistrationOptions>?, languageId: String?): Boolean {
        // No provider at all means the server does not offer the feature.
        if (provider == null) return false
        // Flag form: only an explicit true counts.
        if (provider.isLeft) return provider.left == true
        // Options without a document selector serve every language.
        val selector = provider.right.documentSelector ?: return true
        // A filter without a language matches any id. With languageId null only such filters
        // match, so a selector of only {language: "python"} gives false.
        return selector.any { it.language == null || it.language == languageId }
    }
}
