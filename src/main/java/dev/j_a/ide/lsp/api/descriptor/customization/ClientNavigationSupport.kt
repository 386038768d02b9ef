/*
 * Navigation hooks: a file icon that is computed only off the dispatch thread, and filters that
 * keep comments and whitespace out of implicit-reference lookups and definition-symbol candidates.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.util.IconUtil
import com.intellij.util.SlowOperations

import javax.swing.Icon

open class ClientNavigationSupport {

  object Default : ClientNavigationSupport()

  // Computing the icon is slow, so no icon is provided on the dispatch thread.
  open fun fileIcon(project: Project, file: VirtualFile): Icon? {
    if (ApplicationManager.getApplication().isDispatchThread) {
      return null
    }

    /**
     * Wrapped so that the slow-operation checks allow the icon computation on the calling
     * background thread.
     */
    return SlowOperations.allowSlowOperations(ThrowableComputable<Icon, RuntimeException> {
      IconUtil.computeFileIcon(file, 0, project)
    })
  }

  /**
   * Any element other than a comment or whitespace allows implicit references, whether it is a
   * leaf or composite.
   */
  open fun isImplicitReferencesEnabled(element: PsiElement, offsetInElement: Int): Boolean {
    if (element is PsiComment) return false
    if (element is PsiWhiteSpace) return false

    return true
  }

  open fun isDefinitionSymbolCandidate(element: PsiElement, offsetInElement: Int): Boolean {
    // Only leaf elements qualify; composite elements are rejected even when they cover the offset.
    if (element is LeafPsiElement) {
      if (element is PsiComment) return false
      if (element is PsiWhiteSpace) return false

      return true
    }
    return false
  }
}
