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
        val line = maxOf(position.line, 0)
        // A character inside a code point moves past it: in UTF16, character 1 on a surrogate pair
        // gives the offset after both chars.
        return walk(document, document.getLineStartOffset(line), document.getLineEndOffset(line), position.character).first
    }

    /** The position of the document [offset]: its line, and the encoding's units before it in that line. */
    fun offsetToPosition(document: Document, offset: Int): Position {
        val line = document.getLineNumber(offset)
        // No unit limit here; only the offset bounds the walk. For the line "a😀b", the offset of b
        // is 3 and its character is 3 in UTF16, 2 in UTF32 and 5 in UTF8.
        return Position(line, walk(document, document.getLineStartOffset(line), offset, Int.MAX_VALUE).second)
    }

    // Walks the code points from start while before end and under maxUnits units: the offset reached
    // and the units counted.
    private fun walk(document: Document, start: Int, end: Int, maxUnits: Int): Pair<Int, Int> {
        val text = document.charsSequence
        var offset = start
        var units = 0
        // Documents hold UTF-16 chars; walk the line's code points, counting the encoding's units.
        while (offset < end && units < maxUnits) {
            val codePoint = Character.codePointAt(text, offset)
            units += when (this) {
                // Bytes of the code point in UTF-8: 1 for "a", 2 for "é", 4 for "😀".
                UTF8 -> String(Character.toChars(codePoint)).toByteArray(Charsets.UTF_8).size
                // 2 for a code point outside the basic plane, written as a surrogate pair, else 1.
                UTF16 -> Character.charCount(codePoint)
                UTF32 -> 1
            }
            offset += Character.charCount(codePoint)
        }
        return offset to units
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
