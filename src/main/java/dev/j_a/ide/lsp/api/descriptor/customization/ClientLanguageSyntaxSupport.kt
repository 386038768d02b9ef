/*
 * Maps editor offsets to element names, ranges and definition status. PSI lookups are tried first,
 * with word selection from the shared customization as the fallback. findElementName tries a
 * name-identifier owner, then the element at the offset, then a word expanded in the document,
 * then a word found in the raw file text. Several methods assert read access, so callers must hold
 * the read lock.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.PsiNamedElement
import com.intellij.util.concurrency.ThreadingAssertions

import dev.j_a.ide.lsp.api.psi.LanguageServerPSI

open class ClientLanguageSyntaxSupport(
  val clientCustomization: ClientCustomization,
) {

  open fun findElementName(file: PsiFile, offsetInElement: Int, document: Document?): String {
    ThreadingAssertions.assertReadAccess()

    findNameIdentifierElement(file, offsetInElement)?.let {
      return findElementDefinitionName(it)
    }

    // Skipped for files that LanguageServerPSI reports as single-element, leaving the name to the
    // word-based fallbacks.
    if (!LanguageServerPSI.isSingleElementFile(file)) {
      findElementAt(file, offsetInElement)?.let {
        return findElementDefinitionName(it)
      }
    }

    if (document != null) {
      clientCustomization.wordSelectionSupport.expandToWord(document, offsetInElement, file)?.let {
        return it.subSequence(document.charsSequence).toString()
      }
    }

    // Last resort is the word around the offset in the whole file text, or an empty string when no
    // word is found there.
    return clientCustomization.wordSelectionSupport.findWordRangeAtOffset(file.text, offsetInElement)?.subSequence(file.text)?.toString()
      ?: ""
  }

  open fun findElementAt(element: PsiElement, offset: Int): PsiElement? {
    return element.findElementAt(offset)
  }

  open fun isPsiElementRenameEnabled(element: PsiElement): Boolean {
    return false
  }

  open fun findRelativeElementRange(element: PsiElement, offsetInElement: Int): TextRange? {
    ThreadingAssertions.assertReadAccess()
    // Turns the absolute range into one relative to the element; for example, an element starting
    // at 100 with a found range of 105..110 gives 5..10.
    return findElementRange(element, offsetInElement)?.shiftLeft(element.textRange.startOffset)
  }

  open fun findElementRange(element: PsiElement, offsetInElement: Int): TextRange? {
    ThreadingAssertions.assertReadAccess()

    return if (LanguageServerPSI.isSingleElementFile(element)) {
      // The word is searched in the element's own text, then shifted by the element start to
      // absolute file offsets.
      clientCustomization.wordSelectionSupport.findWordRangeAtOffset(element.text, offsetInElement)?.shiftRight(element.textRange.startOffset)
    } else {
      element.findElementAt(offsetInElement)?.textRange
    }
  }

  open fun findIdentifierRange(document: Document, offset: Int, file: PsiFile?): TextRange? {
    if (file != null) {
      findNameIdentifierElement(file, offset)?.let {
        return it.textRange
      }
    }
    return clientCustomization.wordSelectionSupport.expandToWord(document, offset, file)
  }

  open fun elementTypeDisplayName(psiElement: PsiElement): String? = null

  open fun findElementDefinitionName(psiElement: PsiElement): String {
    return (psiElement as? PsiNameIdentifierOwner)?.name
      ?: (psiElement as? PsiNamedElement)?.name
      ?: psiElement.text
  }

  open fun findNameIdentifierElement(psiFile: PsiFile, textRange: TextRange): PsiElement? {
    return findNameIdentifierElement(psiFile, textRange.startOffset)
  }

  open fun findNameIdentifierElement(psiFile: PsiFile, offset: Int): PsiElement? {
    if (LanguageServerPSI.isSingleElementFile(psiFile)) return null
    // Accepts the leaf itself or its direct parent as the owner; the owner's identifier may still
    // be null.
    return psiFile.findElementAt(offset)?.let { elem ->
      (elem as? PsiNameIdentifierOwner) ?: elem.parent as? PsiNameIdentifierOwner
    }?.nameIdentifier
  }

  open fun isDefinition(element: PsiElement): Boolean {
    if (element is PsiFileSystemItem) return false
    // A definition is a named element with a non-null name, or the name identifier of its parent
    // owner.
    if ((element is PsiNamedElement && element.name != null) || (element.parent as? PsiNameIdentifierOwner)?.nameIdentifier == element) return true
    return false
  }
}
