/*
 * Hooks for customizing find-usages results: classifying a usage at a text range, and describing a
 * target element. For the usage-view type location, the description comes from the language syntax
 * support of the shared client customization.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementDescriptionLocation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.usageView.UsageViewTypeLocation
import com.intellij.usages.impl.rules.UsageType

import dev.j_a.ide.lsp.features.references.usage.LanguageServerUsageTargetElement

open class ClientFindUsagesSupport(
  val clientCustomization: ClientCustomization,
) {

  /**
   * Returns null by default, leaving the usage type unclassified.
   */
  open fun findUsageType(file: PsiFile, textRange: TextRange): UsageType? = null

  open fun getElementDescription(element: LanguageServerUsageTargetElement, location: ElementDescriptionLocation): String? {
    if (location is UsageViewTypeLocation) {
      return clientCustomization.languageSyntaxSupport.elementTypeDisplayName(element)
    }
    return null
  }
}
