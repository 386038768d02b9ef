package dev.j_a.ide.lsp.api

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.lifecycle.LifecycleService

import javax.swing.Icon

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.annotations.Nls

/**
 * Base of all implementations of Language Server Support.
 */
interface LanguageServerSupport {
    /**
     * The ID of this support.
     */
    val id: LanguageServerSupportId

    /**
     * Name of this server type.
     */
    val displayName: @Nls String

    /**
     * Icon of this server type.
     */
    val serverTypeIcon: Icon?

    /**
     * The logger of this support.
     */
    val logger: Logger

    /**
     * The plugin descriptor of the extension owning this support.
     */
    val pluginDescriptor: PluginDescriptor

    /**
     * The plugin's coroutine scope.
     */
    val pluginScope: CoroutineScope
        get() = LifecycleService.applicationScope()

    /**
     * A file was opened.
     *
     * Implementations should collect [LanguageServerDescriptor] based on that and invoke
     * [LanguageServerStarter] with them to start applicable language servers.
     *
     * @param project The [Project] the file belongs to
     * @param file The [VirtualFile] of the opened file
     * @param serverStarter A Consumer for [LanguageServerDescriptor]s for servers that should be started
     */
    fun fileOpened(
        project: Project,
        file: VirtualFile,
        serverStarter: LanguageServerStarter
    )

    /**
     * Callback handed to fileOpened; implementations pass it a descriptor for each language server
     * the opened file needs.
     */
    interface LanguageServerStarter {
        // Called once per descriptor that should be running for the opened file; the method name
        // says an already started server is not started twice.
        fun ensureStarted(serverDescriptor: LanguageServerDescriptor<*>)
    }
}
