package dev.j_a.ide.lsp.positionEncoding

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange

import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.PositionEncodingKind
import org.eclipse.lsp4j.Range

/**
 * The LSP position encodings: what a position's character counts in a line.
 */
enum class PositionEncoding(val kind: String) {
    UTF8(PositionEncodingKind.UTF8),
    UTF16(PositionEncodingKind.UTF16),
    UTF32(PositionEncodingKind.UTF32);

    /**
     * The document offset of [position]; a line or character past the end is clamped to the end of
     * the document or of the line.
     */
    fun positionToOffset(document: Document, position: Position): Int {
        if (position.line >= document.lineCount) return document.textLength
        val lineStart = document.getLineStartOffset(maxOf(position.line, 0))
        val lineEnd = document.getLineEndOffset(maxOf(position.line, 0))
        val text = document.charsSequence
        var offset = lineStart
        var units = 0
        // Documents hold UTF-16 chars; walk the line's code points, counting the encoding's units.
        while (offset < lineEnd && units < position.character) {
            val codePoint = Character.codePointAt(text, offset)
            units += when (this) {
                UTF8 -> String(Character.toChars(codePoint)).toByteArray(Charsets.UTF_8).size
                UTF16 -> Character.charCount(codePoint)
                UTF32 -> 1
            }
            offset += Character.charCount(codePoint)
        }
        return offset
    }

    companion object {
        /** The encoding of [kind], UTF-16 (the protocol's default) when none or an unknown one is given. */
        @JvmStatic
        fun of(kind: String?): PositionEncoding = entries.find { it.kind == kind } ?: UTF16
    }
}

/** The document range of [range]. */
fun PositionEncoding.rangeToTextRange(document: Document, range: Range): TextRange =
    TextRange(positionToOffset(document, range.start), positionToOffset(document, range.end))
