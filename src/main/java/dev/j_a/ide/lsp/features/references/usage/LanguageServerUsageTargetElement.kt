package dev.j_a.ide.lsp.features.references.usage

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerConfigurationId
import dev.j_a.ide.lsp.api.psi.NamedLanguageServerFakePsiElement
import javax.swing.Icon

/**
 * A virtual PSI element that represents a usage target.
 */
class LanguageServerUsageTargetElement(
    /**
     * The ID of the language server configuration that provides this element.
     */
    val configurationId: LanguageServerConfigurationId,
    containingFile: PsiFile,
    fileTextRange: TextRange,
    nameFallback: String,
    icon: Icon,
) : NamedLanguageServerFakePsiElement(
    containingFile = containingFile,
    fileTextRange = fileTextRange,
    nameFallback = nameFallback,
    icon = icon,
) {
    /**
     * The [LanguageServerConfiguration] instance associated with this element.
     */
    val configuration: LanguageServerConfiguration<*>?
        get() = configurationId.find(project)
}
