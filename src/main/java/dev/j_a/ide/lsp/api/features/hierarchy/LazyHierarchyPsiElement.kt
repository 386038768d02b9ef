/*
 * Wraps a LanguageServerHierarchyItem as a synthetic PSI element so that IDE hierarchy views can
 * show it without parsing source. The containing file is looked up from the item URI on first
 * access and kept afterwards. The parent and the text range both depend on that file, and the
 * range is found by converting the item's LSP range against the file's document with the given
 * position encoding.
 */
package dev.j_a.ide.lsp.api.features.hierarchy

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntheticElement
import com.intellij.psi.impl.FakePsiElement

import dev.j_a.ide.lsp.api.uri.DocumentUri
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import dev.j_a.ide.lsp.positionEncoding.rangeToTextRange

import java.util.concurrent.atomic.AtomicReference

/**
 * As a data class, equality and hashing use the project, the item and the encoding but not the
 * cached file, so two wrappers around equal items compare equal.
 */
data class LazyHierarchyPsiElement(
    private val myProject: Project,
    val item: LanguageServerHierarchyItem,
    private val positionEncoding: PositionEncoding
) : FakePsiElement(), SyntheticElement {

    // Resolved on first access; a missing file is cached as null as well
    private var file: AtomicReference<PsiFile?>? = null

    override fun getProject(): Project {
        return myProject
    }

    override fun getParent(): PsiElement? {
        return containingFile
    }

    override fun getContainingFile(): PsiFile? {
        if (file == null) {
            file = AtomicReference(DocumentUri.of(item.uri).findPsiFile(myProject))
        }

        return file?.get()
    }

    override fun getTextRange(): TextRange? {
        // Without a file or a document there is nothing to map the range onto, so the element
        // reports no range instead of failing.
        val file = containingFile ?: return null
        val document = PsiDocumentManager.getInstance(project).getDocument(file) ?: return null

        return positionEncoding.rangeToTextRange(document, item.range)
    }

    /**
     * The text and its length come from the item name rather than the source, so neither needs a
     * file lookup.
     */
    override fun getText(): String {
        return this.item.name
    }

    override fun getTextLength(): Int {
        return this.item.name.length
    }
}
