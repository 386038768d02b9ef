package dev.j_a.ide.lsp.api.psi

import com.intellij.lang.Language
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.search.SearchScope
import com.intellij.psi.util.parents
import com.intellij.util.AstLoadingFilter
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock

import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.uri.DocumentUri
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import dev.j_a.ide.lsp.positionEncoding.rangeToTextRange

import kotlin.jvm.JvmStatic

import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range

/**
 * Utility functionality around LSP-related files within the PSI model of the IDE.
 */
object LanguageServerPSI {

  /**
   * Returns `true` for [element]s whose language type (TextMate and Plain Text) is
   * usually depicted in a single [PsiElement].
   */
  @JvmStatic
  fun isSingleElementFile(element: PsiElement?): Boolean =
    element?.containingFile?.let { isTextMateFile(it) || isPlainTextFile(it) } == true

  /**
   * Returns `true` for [element]s being part of a real [PsiFile], with real PSI element types
   * beyond textual data being available (e.g., not TextMate files).
   */
  @JvmStatic
  fun isRealPsiFile(element: PsiElement?): Boolean =
    element?.containingFile?.let { !isTextMateFile(it) && !isPlainTextFile(it) } == true

  /**
   * Returns the [PsiElement] navigation target, within the provided parameters. In most cases
   * this is expected within a PsiFile (whether for real or synthetic [PsiElement]s). Otherwise
   * [null] is returned.
   */
  @JvmStatic
  fun findPsiNavigationTargetElement(
    project: Project,
    configuration: LanguageServerConfiguration<*>,
    sourceName: String,
    locationUri: String,
    locationRange: Range
  ): PsiElement? {
    // Finding the PSI file and elements needs read access, so a call without it fails right here.
    ThreadingAssertions.assertReadAccess()
    val file = DocumentUri.of(locationUri).findPsiFile(project) ?: return null
    // A file without a document yields null, not the fallback element.
    val document = FileDocumentManager.getInstance().getDocument(file.virtualFile) ?: return null
    // LSP ranges use the configured position encoding, so they must be converted with it before
    // they can be used as document offsets.
    val range = configuration.positionEncoding.rangeToTextRange(document, locationRange)

    // Files without real PSI structure (like TextMate files) get no element lookup.
    val target = if (isSingleElementFile(file)) null else file.findElementAt(range.startOffset)

    // Fall back to a fake element with the given name only, if no element was found.
    return when {
      // The fallback is named by sourceName and has no icon, so its icon comes from the containing
      // file.
      target == null -> NamedLanguageServerFakePsiElement(file, range, sourceName, null)
      else -> target.navigationElement ?: target
    }
  }

  /**
   * Returns the parent [PsiNamedElement] at [location] within [uri]'s [Document]. Every parent
   * of the [PsiElement] exactly at the given offset is traversed until a [PsiNamedElement] is
   * found.
   */
  @JvmStatic
  @RequiresReadLock
  fun resolveToNamedElement(
    project: Project,
    uri: String,
    location: Range,
    positionEncoding: PositionEncoding,
    scope: SearchScope? = null
  ): PsiNamedElement? = resolveToNamedElement(project, uri, location.start, positionEncoding, scope)

  /**
   * Returns the parent [PsiNamedElement] at [location] within [uri]'s [Document]. Every parent
   * of the [PsiElement] exactly at the given offset is traversed until a [PsiNamedElement] is
   * found.
   */
  @JvmStatic
  @RequiresReadLock
  fun resolveToNamedElement(
    project: Project,
    uri: String,
    location: Position,
    positionEncoding: PositionEncoding,
    searchScope: SearchScope? = null
  ): PsiNamedElement? {
    // Yields null when the URI has no PSI file.
    val file = DocumentUri.of(uri).findPsiFile(project) ?: return null
    // Files outside searchScope yield null; a file without a VirtualFile passes, because the check
    // then gives null, not false.
    if (searchScope != null && file.virtualFile?.let(searchScope::contains) == false) return null
    val document = PsiDocumentManager.getInstance(project).getDocument(file) ?: return null
    // Only the start position is looked up; the Range overload passes location.start.
    val offset = positionEncoding.positionToOffset(document, location)
    // Reverse traverse hierarchy to find named element.
    // Tree loading is explicitly allowed for the element lookup.
    return AstLoadingFilter.forceAllowTreeLoading<PsiElement, Throwable>(file) {
          // The leaf at the offset is checked first, then its parents; named elements whose name
          // is null are skipped, and null is returned when nothing matches.
          file.findElementAt(offset)
        }
      ?.parents(withSelf = true)
      ?.firstOrNull { psiElement ->
        psiElement is PsiNamedElement && psiElement.name != null
      } as? PsiNamedElement
  }

  /**
   * A null file or language gives false.
   */
  fun isTextMateFile(psiFile: PsiFile?): Boolean =
    psiFile?.language?.let { language -> isTextMateLanguage(language) } == true

  /**
   * The match is on the language id string, not on a Language instance.
   */
  fun isTextMateLanguage(language: Language): Boolean =
    language.id == "textmate"

  /**
   * Only the plain text language itself matches, by equality with its shared instance.
   */
  fun isPlainTextFile(file: PsiFile): Boolean =
    file.language == PlainTextLanguage.INSTANCE
}
