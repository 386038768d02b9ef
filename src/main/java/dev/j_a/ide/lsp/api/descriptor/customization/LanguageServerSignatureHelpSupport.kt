/*
 * Finds where a signature help hint is anchored: the range of the syntax element at the caret, as
 * given by the client's language syntax support, or else an empty range at the caret, whose start
 * becomes the hint offset.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

public open class LanguageServerSignatureHelpSupport(
    val clientCustomization: ClientCustomization
) {
    public open fun findHintOffset(file: PsiFile, editor: Editor, editorOffset: Int): Int = findHintElementRange(file, editor, editorOffset).startOffset
    /**
     * When no element range is found, this falls back to an empty range. For example, offset 15
     * gives TextRange(15, 15), so findHintOffset returns 15.
     */
    public open fun findHintElementRange(file: PsiFile, editor: Editor, editorOffset: Int): TextRange =
        clientCustomization.languageSyntaxSupport.findElementRange(file, editorOffset) ?: TextRange(editorOffset, editorOffset)
}
