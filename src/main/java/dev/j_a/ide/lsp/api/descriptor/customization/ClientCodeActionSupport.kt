/*
 * Picks the text range sent with a code action request, trying three sources in order. The first
 * is the syntax element at the offset, when a PSI file is available. The next is the word around
 * the offset, and the last is an empty range at the offset.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

open class ClientCodeActionSupport(val clientCustomization: ClientCustomization) {

    open fun codeActionRequestRange(projectionDocument: Document, offset: Int, psiFile: PsiFile?): TextRange {
        val range = if (psiFile != null) {
            clientCustomization.languageSyntaxSupport.findElementRange(psiFile, offset)
        } else {
            null
        }
        if (range != null) {
            return range
        }
        val word = clientCustomization.wordSelectionSupport.expandToWord(
            projectionDocument,
            offset,
            psiFile
        )
        // For example, at offset 10 with no element and no word found, this returns TextRange(10,
        // 10), a caret-only range.
        return word ?: TextRange(offset, offset)
    }
}
