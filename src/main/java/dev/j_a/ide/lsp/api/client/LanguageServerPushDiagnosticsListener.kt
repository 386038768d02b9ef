/*
 * Declares a project-level message bus topic for push-model diagnostics. Each callback receives
 * the language server's configuration together with the published diagnostic params, and
 * afterReceivedPushDiagnostics defaults to doing nothing, so listeners only need to implement it
 * when they care about it.
 */
package dev.j_a.ide.lsp.api.client

import com.intellij.util.messages.Topic

import dev.j_a.ide.lsp.UniquePluginId
import dev.j_a.ide.lsp.api.LanguageServerConfiguration

import kotlin.jvm.JvmField

import org.eclipse.lsp4j.PublishDiagnosticsParams

/**
 * Listener for receiving push-model diagnostics.
 */
interface LanguageServerPushDiagnosticsListener {
    /**
     * Implementations should handle received [diagnostics].
     */
    fun receivedPushDiagnostics(configuration: LanguageServerConfiguration<*>, diagnostics: PublishDiagnosticsParams)

    /**
     * Implementations should handle received [diagnostics].
     */
    fun afterReceivedPushDiagnostics(configuration: LanguageServerConfiguration<*>, diagnostics: PublishDiagnosticsParams) {}

    companion object {
        @JvmField
        @Topic.ProjectLevel
        val TOPIC: Topic<LanguageServerPushDiagnosticsListener>
                = Topic.create(UniquePluginId.create("dev.j_a.pushDiagnosticsListener"), LanguageServerPushDiagnosticsListener::class.java)
    }
}
