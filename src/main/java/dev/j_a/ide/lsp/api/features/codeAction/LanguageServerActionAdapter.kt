/*
 * Describes an action offered by a language server: its title, preferred and enabled flags and
 * kind, plus two ways to run it, one of which needs the write lock.
 */
package dev.j_a.ide.lsp.api.features.codeAction

import com.intellij.codeInsight.intention.FileModifier
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.annotations.RequiresWriteLock

@FileModifier.SafeTypeForPreview
interface LanguageServerActionAdapter {

    val title: String
    val isPreferred: Boolean
    val isEnabled: Boolean
    val actionKind: String?

    fun execute(project: Project, file: PsiFile?)

    @RequiresWriteLock
    fun applyInsideWriteAction(project: Project)

}
