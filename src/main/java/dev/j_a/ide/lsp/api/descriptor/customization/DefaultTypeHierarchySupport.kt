/*
 * Supplies the default type hierarchy behaviour for TextMate and plain-text files. No element is
 * reported as an interface, and none has a qualified name. findTargetElement reuses a
 * NamedLanguageServerFakePsiElement from the data context, or builds one from the word at the
 * caret through the client's word selection support. updateAppearance draws each row from the
 * item, and uses the alias icon for extension items that have no kind icon.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.roots.ui.util.CompositeAppearance
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

import dev.j_a.ide.lsp.api.features.hierarchy.LanguageServerHierarchyItem
import dev.j_a.ide.lsp.api.features.hierarchy.typeHierarchy.LanguageServerTypeHierarchySupport
import dev.j_a.ide.lsp.api.psi.LanguageServerPSI
import dev.j_a.ide.lsp.api.psi.NamedLanguageServerFakePsiElement

import javax.swing.Icon

public open class DefaultTypeHierarchySupport(
    protected val clientSupport: ClientCustomization
) : LanguageServerTypeHierarchySupport {
    override fun isSupported(file: PsiFile): Boolean =
        LanguageServerPSI.isTextMateFile(file) || LanguageServerPSI.isPlainTextFile(file)

    override fun isInterface(psiElement: PsiElement): Boolean = false

    override fun getQualifiedName(psiElement: PsiElement): String? = null

    override fun isApplicableElement(element: PsiElement): Boolean = true

    override fun findTargetElement(dataContext: DataContext): PsiElement? {
        val element = CommonDataKeys.PSI_ELEMENT.getData(dataContext)
        (element as? NamedLanguageServerFakePsiElement)?.let {
            return it
        }

        val file = CommonDataKeys.PSI_FILE.getData(dataContext) ?: return null
        // Files that are not single-element files get no target built from a word.
        if (!LanguageServerPSI.isSingleElementFile(file)) return null

        val editor = CommonDataKeys.EDITOR.getData(dataContext) ?: return null
        val offset: Int = CommonDataKeys.CARET.getData(dataContext)?.offset ?: editor.caretModel.offset
        val textRange: TextRange = clientSupport.wordSelectionSupport.expandToWord(editor.document, offset, file)
        ?: return null

        // The element's name is the word's text cut from the document at the expanded range.
        return NamedLanguageServerFakePsiElement(file, textRange, textRange.substring(editor.document.text))
    }

    override fun updateAppearance(item: LanguageServerHierarchyItem, appearance: CompositeAppearance, psiElement: PsiElement?) {
        // The icon can be null when the symbol kind support has no icon for this kind, and that is
        // the case the fallback below covers.
        var icon: Icon? = clientSupport.symbolKindSupport.icon(item.kind)
        val detail = item.detail
        // items without a symbol icon that describe an extension are shown with the alias icon
        if (icon == null && detail?.startsWith("Extension at") ?: false)
            icon = AllIcons.Nodes.Alias

        appearance.icon = icon
        appearance.beginning.addText(item.name)
        // A null detail leaves the suffix empty.
        detail?.run { appearance.suffix.addComment(this) }
    }
}
