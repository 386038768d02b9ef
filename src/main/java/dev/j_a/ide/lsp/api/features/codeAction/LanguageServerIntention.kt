/*
 * Wraps a language server action adapter as an IDE intention, reading every shown property from
 * whatever getAdapter returns at call time. Subclasses supply the adapter and implement
 * isAvailable and invoke. A null adapter gives an entry that cannot be selected, has normal
 * priority and falls in the unknown family.
 */
package dev.j_a.ide.lsp.api.features.codeAction

import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInsight.intention.HighPriorityAction
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import dev.j_a.ide.lsp.api.LanguageServerMessageBundle.i18n
import org.eclipse.lsp4j.CodeActionKind

abstract class LanguageServerIntention : IntentionAction, HighPriorityAction, CustomizableIntentionAction {

    protected abstract fun getAdapter(): LanguageServerActionAdapter?

    override fun isDumbAware(): Boolean {
        return true
    }

    override fun isSelectable(): Boolean {
        return getAdapter()?.isEnabled ?: false
    }

    override fun getFamilyName(): String {
        // Kinds are matched by exact string equality, so any kind not listed here, including null,
        // gets the unknown family label.
        return when (getAdapter()?.actionKind) {
            CodeActionKind.Refactor -> i18n("annotator.family.codeActionKind.Refactor")
            CodeActionKind.QuickFix -> i18n("annotator.family.codeActionKind.QuickFix")
            CodeActionKind.Source -> i18n("annotator.family.codeActionKind.Source")
            CodeActionKind.SourceOrganizeImports -> i18n("annotator.family.codeActionKind.SourceOrganizeImports")
            CodeActionKind.SourceFixAll -> i18n("annotator.family.codeActionKind.SourceFixAll")
            CodeActionKind.RefactorExtract -> i18n("annotator.family.codeActionKind.RefactorExtract")
            CodeActionKind.RefactorInline -> i18n("annotator.family.codeActionKind.RefactorInline")
            CodeActionKind.RefactorRewrite -> i18n("annotator.family.codeActionKind.RefactorRewrite")
            else -> i18n("annotator.family.codeActionKind.unknown")
        }
    }

    override fun getText(): String {
        // The fallback is reached only for a null adapter, because title is non-null, and Kotlin's
        // nullable toString then gives the text null.
        return getAdapter()?.title ?: getAdapter().toString()
    }

    override fun getPriority(): PriorityAction.Priority {
        // Only an adapter explicitly marked preferred is raised to HIGH, since a null adapter
        // compares as not true.
        return if (getAdapter()?.isPreferred == true) PriorityAction.Priority.HIGH else PriorityAction.Priority.NORMAL
    }

    override fun isShowSubmenu(): Boolean {
        return false;
    }

    /**
     * Returning false means the platform does not wrap invoke in a write action.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    override fun generatePreview(project: Project, editor: Editor, file: PsiFile): IntentionPreviewInfo {
        return IntentionPreviewInfo.EMPTY;
    }

}
