package dev.j_a.ide.lsp.api.client

import com.intellij.util.messages.Topic

import dev.j_a.ide.lsp.UniquePluginId
import dev.j_a.ide.lsp.api.LanguageServerConfiguration

import kotlin.jvm.JvmField

/**
 * Listens to requests to refresh displayed data, most likely sent to invalidate data.
 */
interface LanguageServerRefreshListener {
    /**
     * Implementations should try to collect valid data again and
     * refresh the part of the UI showing it.
     *
     * @param reason Identifies the UI part(s) that should be refreshed
     */
    fun refreshRequested(configuration: LanguageServerConfiguration<*>, reason: EditorRefreshReason, documentUri: String?) {}

    /**
     * Implementations should refresh the part of the UI showing data.
     *
     * @param configuration Configuration of the language server, whose data is shown
     * @param reason Identifies the UI part(s) that should be refreshed
     */
    fun afterRefreshRequested(configuration: LanguageServerConfiguration<*>, reason: EditorRefreshReason, documentUri: String?) {}

    /**
     * Identifies the part of the UI that should be refreshed.
     */
    enum class EditorRefreshReason {
        /**
         * Each constant names a UI part that listeners may refresh; adding a constant means every
         * listener that switches on this enum has to handle it.
         */
        SemanticTokens,
        CodeLenses,
        InlayHints,
        InlayValues,
        WorkspaceDiagnostics,
        TextDocumentPushDiagnostics,
        WorkspaceEdit
    }

    /**
     * Project-level topic for refresh requests; subscribers get both refreshRequested and
     * afterRefreshRequested through this one topic.
     */
    companion object {
        @JvmField
        @Topic.ProjectLevel
        val TOPIC: Topic<LanguageServerRefreshListener>
                = Topic.create(UniquePluginId.create("dev.lsp.client.LanguageServerRefreshListener"), LanguageServerRefreshListener::class.java)
    }
}
