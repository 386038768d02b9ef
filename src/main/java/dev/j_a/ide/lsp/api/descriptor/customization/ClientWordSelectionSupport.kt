/*
 * Word-selection hooks that delegate to DefaultWordSelection after asserting read access. A single
 * offset is expanded as an empty range at that offset, while a range is expanded from its start
 * and end.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock

import dev.j_a.ide.lsp.util.DefaultWordSelection

open class ClientWordSelectionSupport {

  object Default : ClientWordSelectionSupport()

  @RequiresReadLock
  open fun expandToWord(document: Document, offset: Int, file: PsiFile?): TextRange? {
    ThreadingAssertions.assertReadAccess()
    /**
     * Passing the offset as both start and end treats the caret as an empty selection.
     */
    return DefaultWordSelection.expandToWord(document, offset, offset, file)
  }

  @RequiresReadLock
  open fun expandToWord(document: Document, range: TextRange, file: PsiFile?): TextRange? {
    ThreadingAssertions.assertReadAccess()
    return DefaultWordSelection.expandToWord(document, range.startOffset, range.endOffset, file)
  }

  @RequiresReadLock
  open fun findWordRangeAtOffset(text: CharSequence, offset: Int): TextRange? {
    ThreadingAssertions.assertReadAccess()
    return DefaultWordSelection.findWordRangeAtOffset(text, offset)
  }
}
