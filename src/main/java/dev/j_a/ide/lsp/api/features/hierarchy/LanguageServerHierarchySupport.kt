/*
 * Declares what a hierarchy feature provides: which files and elements it accepts, how it finds
 * the target element from an action's data context, and how each item is rendered. Only the
 * unavailable-data message has a default.
 */
package dev.j_a.ide.lsp.api.features.hierarchy

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.roots.ui.util.CompositeAppearance
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

import dev.j_a.ide.lsp.api.LanguageServerMessageBundle

interface LanguageServerHierarchySupport {

    fun isSupported(file: PsiFile): Boolean

    fun isApplicableElement(element: PsiElement): Boolean

    fun findTargetElement(dataContext: DataContext): PsiElement?

    fun updateAppearance(item: LanguageServerHierarchyItem, appearance: CompositeAppearance, psiElement: PsiElement?)

    /**
     * The error message to display when the hierarchy data is unavailable.
     */
    fun getUnavailableDataMessage(): String {
        // The default text comes from the message bundle key hierarchy.unableToLoad; an
        // implementation can override it with its own message.
        return LanguageServerMessageBundle.i18n("hierarchy.unableToLoad")
    }
}
