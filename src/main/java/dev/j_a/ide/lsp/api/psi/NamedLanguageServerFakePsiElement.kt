/*
 * Wraps a language-server location as a named fake PSI element. The companion factory resolves a
 * document URI to its PSI file and document, converts the LSP range to document offsets, and names
 * the element after an explicit name, else the covered text, else a fixed placeholder. Renaming
 * always fails.
 */
package dev.j_a.ide.lsp.api.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiNamedElement
import com.intellij.util.IncorrectOperationException
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock

import dev.j_a.ide.lsp.api.uri.DocumentUri
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import dev.j_a.ide.lsp.positionEncoding.rangeToTextRange

import javax.swing.Icon

import org.eclipse.lsp4j.Range

/**
 * A [LanguageServerFakePsiElement] implementing [PsiNamedElement], named by [nameFallback].
 * The element can't be renamed.
 */
open class NamedLanguageServerFakePsiElement @JvmOverloads constructor(
  containingFile: PsiFile,
  fileTextRange: TextRange,
  internal val nameFallback: String,
  internal val icon: Icon? = null
) : LanguageServerFakePsiElement(containingFile, fileTextRange, nameFallback, icon),
  PsiNamedElement {

  companion object {

    @RequiresReadLock
    fun of(
      project: Project,
      positionEncoding: PositionEncoding,
      uri: DocumentUri,
      range: Range,
      name: String? = null
    ): NamedLanguageServerFakePsiElement? {
      // Fails fast when called without read access, before any PSI or document lookup.
      ThreadingAssertions.assertReadAccess()
      val file = uri.findPsiFile(project) ?: return null
      val document = PsiDocumentManager.getInstance(project).getDocument(file) ?: return null
      // The position encoding decides how LSP line and character values map to document offsets.
      val textRange = positionEncoding.rangeToTextRange(document, range)
      // With no name given, a range covering "foo" yields "foo", while an empty range yields
      // "unknown name".
      return NamedLanguageServerFakePsiElement(
        file,
        textRange,
        name ?: if (textRange.isEmpty) "unknown name" else textRange.subSequence(document.charsSequence).toString()
      )
    }
  }

  /**
   * Always equals the name passed to the constructor, since that value becomes the element text.
   */
  override fun getName(): String = super.elementText

  override fun setName(name: String): PsiElement? {
    throw IncorrectOperationException("Cannot rename a fake element")
  }
}
