/*
 * Supplies the project's base directories as workspace folders, after asserting that the caller
 * holds read access. toString returns the simple class name.
 */
package dev.j_a.ide.lsp.api.descriptor

import com.intellij.openapi.project.BaseProjectDirectories
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.ThreadingAssertions

data object ProjectBaseDirectories : WorkspaceFolderProvider {

    override fun findWorkspaceFolders(project: Project): Collection<VirtualFile> {
        ThreadingAssertions.assertReadAccess()
        return BaseProjectDirectories.getBaseDirectories(project)
    }

    override fun toString(): String {
        return this::class.java.simpleName
    }
}
