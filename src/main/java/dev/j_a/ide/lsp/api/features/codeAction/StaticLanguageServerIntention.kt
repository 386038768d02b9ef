/*
 * Binds an intention to one fixed adapter. It is available whenever the adapter title is
 * non-empty, and invoking it passes the project and file to the adapter's execute while ignoring
 * the editor.
 */
package dev.j_a.ide.lsp.api.features.codeAction

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class StaticLanguageServerIntention(private val adapter: LanguageServerActionAdapter) : LanguageServerIntention() {

    override fun getAdapter(): LanguageServerActionAdapter {
        return this.adapter
    }

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        return !adapter.title.isEmpty()
    }

    override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
        adapter.execute(project, file)
    }

}
