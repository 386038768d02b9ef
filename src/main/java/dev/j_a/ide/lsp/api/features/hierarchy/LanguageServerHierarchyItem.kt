package dev.j_a.ide.lsp.api.features.hierarchy

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

import dev.j_a.ide.lsp.api.LanguageServerConfiguration

import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.SymbolKind

/**
 * Represents a single element in a hierarchy structure
 * of language server features like call hierarchy, type hierarchy, etc.
 * A hierarchy consists of an arbitrary number of these items.
 * Each item is representative of a PSI element (see: [createFakePsiElement]).
 */
interface LanguageServerHierarchyItem {
    /**
     * The name of the item.
     */
    val name: String

    /**
     * The detail of the item.
     */
    val detail: String?

    /**
     * The kind of the item.
     */
    val kind: SymbolKind

    /**
     * The URI of the item.
     */
    val uri: String

    /**
     * The range of the item.
     */
    val range: Range

    /**
     * The type name of the item.
     */
    fun getTypeName(): String {
        // Falls back to the enum constant name of the kind, e.g. "Method" for SymbolKind.Method.
        return kind.toString()
    }

    /**
     * Builds the PSI element the hierarchy view works with; the configuration lets the element
     * resolve positions for its server.
     */
    fun createFakePsiElement(project: Project, configuration: LanguageServerConfiguration<*>): PsiElement
}
