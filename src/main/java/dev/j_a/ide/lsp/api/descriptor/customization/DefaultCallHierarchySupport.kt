/*
 * Supplies the default call hierarchy behaviour for TextMate and plain-text files. It picks the
 * element to start the hierarchy from and draws each hierarchy row. findTargetElement returns a
 * LazyHierarchyPsiElement that is already in the data context; otherwise it builds a named fake
 * element from the word at the caret, using the client's word selection support. updateAppearance
 * draws each row from the item's kind, name and detail, with the icon taken from the client's
 * symbol kind support.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.roots.ui.util.CompositeAppearance
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

import dev.j_a.ide.lsp.api.features.hierarchy.LanguageServerHierarchyItem
import dev.j_a.ide.lsp.api.features.hierarchy.LazyHierarchyPsiElement
import dev.j_a.ide.lsp.api.features.hierarchy.callHierarchy.LanguageServerCallHierarchySupport
import dev.j_a.ide.lsp.api.psi.LanguageServerPSI
import dev.j_a.ide.lsp.api.psi.NamedLanguageServerFakePsiElement

public open class DefaultCallHierarchySupport(
    protected val clientSupport: ClientCustomization
) : LanguageServerCallHierarchySupport {

    override fun isSupported(file: PsiFile): Boolean =
        LanguageServerPSI.isTextMateFile(file) || LanguageServerPSI.isPlainTextFile(file)

    override fun isApplicableElement(element: PsiElement): Boolean = true

    override fun findTargetElement(dataContext: DataContext): PsiElement? {
        val element = CommonDataKeys.PSI_ELEMENT.getData(dataContext)
        (element as? LazyHierarchyPsiElement)?.let {
            return it
        }

        val file = CommonDataKeys.PSI_FILE.getData(dataContext) ?: return null
        // Only files that LanguageServerPSI treats as single-element files get a target built from
        // a word; for any other file this returns null.
        if (!LanguageServerPSI.isSingleElementFile(file)) return null

        val editor = CommonDataKeys.EDITOR.getData(dataContext) ?: return null
        // A caret given in the data context is used before the editor's primary caret, so with
        // several carets the offset comes from the invoking one.
        val offset: Int = CommonDataKeys.CARET.getData(dataContext)?.offset ?: editor.caretModel.offset
        // When no word covers the offset, there is no target and the action gets null.
        val textRange: TextRange = clientSupport.wordSelectionSupport.expandToWord(editor.document, offset, file)
        ?: return null

        val text = textRange.subSequence(editor.document.charsSequence).toString()
        return NamedLanguageServerFakePsiElement(file, textRange, text)
    }

    override fun updateAppearance(item: LanguageServerHierarchyItem, appearance: CompositeAppearance, psiElement: PsiElement?) {
        appearance.icon = clientSupport.symbolKindSupport.icon(item.kind)
        appearance.beginning.addText(item.name)
        // The detail is optional; when it is null, the suffix stays empty and only the icon and
        // name are shown.
        item.detail?.run { appearance.suffix.addComment(this) }
    }
}
