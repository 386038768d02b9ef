package dev.j_a.ide.lsp.util

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

/**
 * Finds words, runs of identifier characters, in text.
 */
object DefaultWordSelection {
    /**
     * Grows the range [start]..[end] of [document] to the whole words at its ends; null when there
     * is no word there.
     */
    @JvmStatic
    fun expandToWord(document: Document, start: Int, end: Int, @Suppress("UNUSED_PARAMETER") file: PsiFile?): TextRange? {
        val text = document.charsSequence
        // The end is clamped to no less than the start, so the range is never reversed. Example:
        // on "foo bar", start -3 and end 2 become 0 and 2, and the result is 0..3.
        val wordStart = start.coerceIn(0, text.length)
        return expand(text, wordStart, end.coerceIn(wordStart, text.length))
    }

    /**
     * The range of the word in [text] that holds [offset] or ends at it; null between words.
     */
    @JvmStatic
    fun findWordRangeAtOffset(text: CharSequence, offset: Int): TextRange? =
        if (offset < 0 || offset > text.length) null else expand(text, offset, offset)

    private fun expand(text: CharSequence, start: Int, end: Int): TextRange? {
        var wordStart = start
        var wordEnd = end
        // Letters, digits, '_' and '$' count as word characters. Example: in "val foo = bar", both
        // offset 5 and offset 7 give 4..7.
        while (wordStart > 0 && Character.isJavaIdentifierPart(text[wordStart - 1])) wordStart--
        while (wordEnd < text.length && Character.isJavaIdentifierPart(text[wordEnd])) wordEnd++
        return if (wordStart == wordEnd) null else TextRange(wordStart, wordEnd)
    }
}
