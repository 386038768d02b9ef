package dev.j_a.ide.lsp.api.psi

import com.intellij.ide.util.PsiNavigationSupport
import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.util.TextRange
import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiReference
import com.intellij.psi.SyntheticElement
import com.intellij.psi.impl.PsiElementBase

import javax.swing.Icon

/**
 * Light-weight "fake" PSI element only backed with the file reference. For any language server
 * data, that offers only file locations or to beautify text-only results with an icon. The
 * element boils down to a light-weight wrapper around [fileElementRange] within the file of
 * [containingFile], ideally for annotation and navigation purposes only. It is meant to return
 * data for [canNavigate], [navigate] and [textRange] while having almost no other functionality,
 * e.g., not even for resolving [references].
 *
 * For the optional [elementIcon] it implements a fallback to what [containingFile] returns.
 */
open class LanguageServerFakePsiElement(
  private val containingFile: PsiFile,
  protected val fileElementRange: TextRange,
  protected val elementText: String,
  protected val elementIcon: Icon?
) : PsiElementBase(), ItemPresentation, SyntheticElement {

  /**
   * The element is its own presentation, so the presentable text and icon come from the
   * constructor values.
   */
  override fun getPresentation(): ItemPresentation? = this

  override fun getLanguage(): Language = containingFile.language

  override fun getContainingFile(): PsiFile = containingFile

  /**
   * The file is always the parent, so the start offset in the parent is also the offset within the
   * file.
   */
  override fun getParent(): PsiElement = containingFile

  override fun getChildren(): Array<PsiElement> = PsiElementBase.EMPTY_ARRAY

  override fun getFirstChild(): PsiElement? = null

  override fun getLastChild(): PsiElement? = null

  override fun getNextSibling(): PsiElement? = null

  override fun getPrevSibling(): PsiElement? = null

  override fun getTextRange(): TextRange = fileElementRange

  override fun getStartOffsetInParent(): Int = fileElementRange.startOffset

  override fun getTextLength(): Int = fileElementRange.length

  override fun findElementAt(offset: Int): PsiElement? = null

  override fun getTextOffset(): Int = fileElementRange.startOffset

  override fun getText(): String = elementText

  override fun textToCharArray(): CharArray = elementText.toCharArray()

  override fun textContains(c: Char): Boolean = elementText.contains(c)

  override fun getNode(): ASTNode? = null

  override fun getPresentableText(): String = elementText

  override fun getIcon(flags: Int): Icon? = elementIcon

  protected open fun getElementIcon(@Suppress("UNUSED_PARAMETER") flags: Int): Icon? = elementIcon

  /**
   * The manager is taken from the containing file through getParent.
   */
  override fun getManager(): PsiManager? = parent.manager

  override fun isPhysical(): Boolean = false

  /**
   * Only files backed by a VirtualFile can be navigated; for in-memory files this is false and
   * navigate does nothing.
   */
  override fun canNavigate(): Boolean = containingFile.virtualFile != null

  override fun navigate(requestFocus: Boolean) {
    val virtualFile = containingFile.virtualFile ?: return
    // Navigation opens the file at the start of the range only, not with the whole range selected.
    PsiNavigationSupport.getInstance()
      .createNavigatable(containingFile.project, virtualFile, fileElementRange.startOffset)
      .navigate(requestFocus)
  }

  /**
   * Unlike navigate, this request carries the whole range and is built even when the file has no
   * VirtualFile.
   */
  override fun navigationRequest(): NavigationRequest? =
    NavigationRequest.sourceNavigationRequest(containingFile, fileElementRange)

  override fun getReferences(): Array<PsiReference> = arrayOf()

  override fun findReferenceAt(offset: Int): PsiReference? = null

  /**
   * With no icon given, this falls back to the file's icon with no flags; getIcon(Int) above has
   * no such fallback.
   */
  override fun getIcon(open: Boolean): Icon? = elementIcon ?: containingFile.getIcon(0)
}
