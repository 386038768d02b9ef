package dev.j_a.ide.lsp.registry

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.VirtualFile

import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.LanguageServerSupport
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.api.registry.LanguageServerSupportRegistry

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The application's [LanguageServerSupportRegistry]: tells every registered support of the files
 * open in the open projects, and of each file opened later.
 */
class LanguageServerSupportRegistryImpl : LanguageServerSupportRegistry {

    /**
     * Iteration works on a snapshot, so a support registered or removed during a notification does
     * not disturb it.
     */
    private val supports = CopyOnWriteArraySet<LanguageServerSupport>()

    override fun register(languageServerSupport: LanguageServerSupport) {
        // A support registered twice is told of the open files only once.
        if (!supports.add(languageServerSupport)) return
        // A support registered late is still told of the files already open.
        for (project in ProjectManager.getInstance().openProjects) {
            for (file in FileEditorManager.getInstance(project).openFiles) {
                languageServerSupport.fileOpened(project, file, starter(project))
            }
        }
    }

    override fun remove(languageServerSupport: LanguageServerSupport) {
        // Removed before stopping, so a file opened meanwhile no longer reaches it and cannot
        // start its server again.
        supports.remove(languageServerSupport)
        for (project in ProjectManager.getInstance().openProjects) {
            LanguageServerManager.getInstance(project).stopServers(languageServerSupport)
        }
    }

    /**
     * Only forgets the supports; running servers are not stopped here.
     */
    override fun dispose() = supports.clear()

    /** Tells every registered support that [file] was opened in [project]. */
    fun fileOpened(project: Project, file: VirtualFile) {
        supports.forEach { it.fileOpened(project, file, starter(project)) }
    }

    // Each descriptor a support names is started by the project's manager, which reuses a running
    // server.
    private fun starter(project: Project) = object : LanguageServerSupport.LanguageServerStarter {
        // Bound to the project the opened file belongs to.
        override fun ensureStarted(serverDescriptor: LanguageServerDescriptor<*>) =
            LanguageServerManager.getInstance(project).ensureServerStarted(serverDescriptor)
    }

    /**
     * Hears of the files opened in [project]'s editors; plugin.xml subscribes it for every project.
     */
    class FileOpenedListener(private val project: Project) : FileEditorManagerListener {
        /**
         * Relies on the registry service being this implementation; any other fails the cast.
         */
        override fun fileOpened(source: FileEditorManager, file: VirtualFile) =
            (LanguageServerSupportRegistry.getInstance() as LanguageServerSupportRegistryImpl).fileOpened(project, file)
    }
}
