package dev.j_a.ide.lsp.api.clientCapabilities

import org.eclipse.lsp4j.ClientCapabilities

/**
 * A feature of the client, announced to the server in its [ClientCapabilities].
 */
class ClientFeature(val name: String, internal val isAnnounced: (ClientCapabilities) -> Boolean) {
    override fun toString() = "ClientFeature($name)"
}

/**
 * The client features checked by this library.
 */
object ClientFeatures {
    object TextDocument {
        /**
         * Hierarchy features count as announced when the capability object is present, whatever it
         * holds.
         */
        @JvmField
        val callHierarchy = ClientFeature("textDocument.callHierarchy") { it.textDocument?.callHierarchy != null }

        @JvmField
        val typeHierarchy = ClientFeature("textDocument.typeHierarchy") { it.textDocument?.typeHierarchy != null }
    }

    object Window {
        /**
         * A Boolean flag, so only an explicit true announces it; null and false do not.
         */
        @JvmField
        val workDoneProgressCreate = ClientFeature("window.workDoneProgress") { it.window?.workDoneProgress == true }
    }
}

/** Whether these capabilities announce [feature]. */
fun ClientCapabilities.contains(feature: ClientFeature): Boolean = feature.isAnnounced(this)
