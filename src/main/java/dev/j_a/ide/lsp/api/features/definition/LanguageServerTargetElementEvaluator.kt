/*
 * Refines the element the IDE resolves at an offset by asking the language server definition
 * service for targets. The suspend lookup runs blocking, under a modal progress on the dispatch
 * thread. When the lookup cannot pick one target, the platform's own element is kept.
 */
package dev.j_a.ide.lsp.api.features.definition

import com.intellij.codeInsight.TargetElementEvaluatorEx2
import com.intellij.codeInsight.TargetElementUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.BitUtil
import dev.j_a.ide.lsp.api.LanguageServerMessageBundle
import dev.j_a.ide.lsp.api.psi.LanguageServerPSI

class LanguageServerTargetElementEvaluator : TargetElementEvaluatorEx2() {

    override fun adjustReferenceOrReferencedElement(
        file: PsiFile,
        editor: Editor,
        offset: Int,
        flags: Int,
        refElement: PsiElement?
    ): PsiElement? {
        // Without the REFERENCED_ELEMENT_ACCEPTED bit, the element is returned unchanged and no
        // server request is made.
        if (!BitUtil.isSet(flags, TargetElementUtil.REFERENCED_ELEMENT_ACCEPTED)) {
            return refElement
        }
        // A non-null element in a file that LanguageServerPSI treats as single-element is kept as
        // it is, skipping the lookup.
        if (refElement != null && LanguageServerPSI.isSingleElementFile(file)) {
            return refElement
        }
        val project = file.project
        // block with a modal progress on the EDT, otherwise block cancellably
        val result = if (ApplicationManager.getApplication().isDispatchThread) {
            runWithModalProgressBlocking(project, LanguageServerMessageBundle.i18n("elementEvaluator.adjustReference.progressTitle")) {
                load(project, file, editor.document, offset) ?: refElement
            }
        } else {
            runBlockingCancellable {
                load(project, file, editor.document, offset) ?: refElement
            }
        }
        // Drops any result, including the fallback, whose range in the same file contains the
        // offset, for example range 5..12 with the offset at 10, and returns null instead.
        return result?.takeIf { !it.isSelfReference(file, offset) }
    }

    /**
     * singleOrNull gives null for zero or several targets, so two definitions lead back to
     * refElement.
     */
    private suspend fun load(project: Project, psiFile: PsiFile, document: Document, offset: Int) =
        LanguageServerDefinitionService.getInstance()
            .findTargetElements(project, document, offset, psiFile, null).singleOrNull()

    private fun PsiElement.isSelfReference(sourceFile: PsiFile, sourceFileOffset: Int): Boolean =
        containingFile == sourceFile && textRange.containsOffset(sourceFileOffset)

}
