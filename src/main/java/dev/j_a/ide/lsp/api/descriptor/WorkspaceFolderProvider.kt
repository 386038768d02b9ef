/*
 * A sealed contract for supplying a project's workspace folders; callers must hold a read lock
 * while asking.
 */
package dev.j_a.ide.lsp.api.descriptor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.annotations.RequiresReadLock

sealed interface WorkspaceFolderProvider {

    @RequiresReadLock
    fun findWorkspaceFolders(project: Project): Collection<VirtualFile>
}
