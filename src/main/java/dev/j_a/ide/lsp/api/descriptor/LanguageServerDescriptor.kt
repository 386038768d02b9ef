package dev.j_a.ide.lsp.api.descriptor

import com.google.gson.GsonBuilder
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem

import dev.j_a.ide.lsp.api.LanguageServerSupport
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeature
import dev.j_a.ide.lsp.api.descriptor.customization.ClientCustomization

import org.eclipse.lsp4j.services.LanguageServer

/**
 * Describes a language server of type [T]: the files it serves and how the IDE works with it.
 * A plug-in subclasses it for each server of its [serverSupport].
 */
abstract class LanguageServerDescriptor<T : LanguageServer>(val serverSupport: LanguageServerSupport) {
    /** The lsp4j interface of the server, which the launcher's remote proxy implements. */
    abstract val serverInterface: Class<T>

    /** Where the server's workspace folders come from. */
    open val workspaceFolderProvider: WorkspaceFolderProvider = ProjectBaseDirectories

    /** The command line that starts the server for [project], speaking the protocol over its standard streams. */
    abstract fun createCommandLine(project: Project): List<String>

    /** How the IDE presents the server's results. */
    open val clientCustomization: ClientCustomization = ClientCustomization.Default

    /** Servers are given files of the local file system unless overridden. */
    open fun isSupported(fileSystem: VirtualFileSystem): Boolean = fileSystem.protocol == "file"

    /** Whether the server handles [file]. */
    abstract fun isSupported(file: VirtualFile): Boolean

    /** Lets a descriptor switch off a client feature for its server. */
    open fun isSupported(feature: ClientFeature): Boolean = true

    /** The language id of [file] sent to the server. */
    abstract fun getLanguageId(file: VirtualFile): String

    /** Registers the type adapters the server's custom results need. */
    open fun configureGson(builder: GsonBuilder) {}

    // A descriptor stands for one server of its support, so a second instance finds the running one.
    override fun equals(other: Any?): Boolean =
        other is LanguageServerDescriptor<*> && other.javaClass == javaClass && other.serverSupport == serverSupport

    /**
     * Hashes the same two fields equals compares, so equal descriptors meet in hash maps and sets,
     * and a map keyed by descriptor finds the running server.
     */
    override fun hashCode(): Int = javaClass.hashCode() * 31 + serverSupport.hashCode()

    /**
     * Class name and support id, for logs; two equal descriptors print alike.
     */
    override fun toString() = "${javaClass.simpleName}(${serverSupport.id.id})"
}
