/*
 * Tests how LSP locations and hierarchy items map to PSI elements. A location that covers an
 * existing leaf yields that leaf. Otherwise it yields a NamedLanguageServerFakePsiElement over the
 * range, and a missing file or a directory yields nothing. resolveToNamedElement climbs to the
 * nearest named parent, subject to an optional search scope. LazyHierarchyPsiElement looks up its
 * file only once.
 */
package dev.j_a.ide.lsp.api.psi

import com.intellij.icons.AllIcons
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.SearchScope
import com.intellij.util.IncorrectOperationException
import dev.j_a.ide.lsp.api.*
import dev.j_a.ide.lsp.api.features.hierarchy.LazyHierarchyPsiElement
import dev.j_a.ide.lsp.api.uri.DocumentUri
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding.UTF16
import org.eclipse.lsp4j.*
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class LanguageServerPSITest(@TempDir private val folder: Path) {
    private val host = TestProject(folder)

    @AfterEach
    fun close() = host.close()

    private fun range(start: Int, end: Int) = Range(Position(0, start), Position(0, end))

    /**
     * Wraps the lookup in a read action and always passes "source" as the name, which the first
     * test finds on the element.
     */
    private fun target(uri: String, range: Range) =
        runReadAction { LanguageServerPSI.findPsiNavigationTargetElement(host.project, configuration(), "source", uri, range) }

    @Test
    fun `a TextMate location is a named element navigating to its start`() {
        val file = host.file("a.sh", "x = 1\ndef foo(): pass\n")
        val element = target(file.virtualFile.url, Range(Position(1, 4), Position(1, 7))) as NamedLanguageServerFakePsiElement
        assertEquals("source" to TextRange(10, 13), element.name to element.textRange)
        assertEquals(TextRange(10, 13), element.navigationRequest()?.textRange)
        element.navigate(true)
        // Navigation opens the file with the caret at the start of the range.
        assertEquals(10, FileEditorManager.getInstance(host.project).openFile(file.virtualFile, false).caretModel.offset)
    }

    @Test
    fun `a real PSI location is its element, else named, none without document`() {
        val toy = host.toyFile("a.toy", "let x = y")
        val leaf = toy.leaf(4, "x")
        // A range that matches a leaf exactly yields the leaf itself.
        assertSame(leaf, target(toy.virtualFile.url, range(4, 5)))
        // "y" at 8–9 has no leaf, so a fake named element covers it.
        assertEquals(TextRange(8, 9), (target(toy.virtualFile.url, range(8, 9)) as NamedLanguageServerFakePsiElement).textRange)
        assertNull(target(folder.resolve("none.py").toUri().toString(), range(0, 1)))
        // A folder URI has no document, so it yields null as well.
        assertNull(target(folder.toUri().toString(), range(0, 1)))
    }

    @Test
    fun `a location resolves to the nearest named parent in the scope`() {
        val toy = host.toyFile("b.toy", "def run { x }")
        // A node named "run" spans the whole text and holds an unnamed node at 8–13, which holds
        // the leaf "x" at 10.
        toy.node(0, 13, "run").node(8, 13).leaf(10, "x")
        // A null inScope passes no scope. true or false builds a scope that contains every file or
        // no file.
        fun resolve(offset: Int, inScope: Boolean? = null, uri: String = toy.virtualFile.url) =
            LanguageServerPSI.resolveToNamedElement(host.project, uri, Position(0, offset), UTF16, inScope?.let {
                object : SearchScope() { override fun contains(file: VirtualFile) = inScope }
            })?.name
        assertEquals("run", LanguageServerPSI.resolveToNamedElement(host.project, toy.virtualFile.url, range(10, 11), UTF16)?.name)
        assertEquals("run", resolve(10, true))
        // The named parent exists, but it lies outside a scope that contains no file.
        assertNull(resolve(10, false))
        // Offset 8 is the "{", with no leaf of its own, and it gives null even though it lies
        // inside "run".
        assertNull(resolve(8))
        assertNull(resolve(10, uri = "${toy.virtualFile.url}.none"))
    }

    @Test
    fun `a fake element presents its text and the file's icon, and refuses a rename`() {
        val toy = host.toyFile("c.toy", "let x")
        val element = NamedLanguageServerFakePsiElement(toy, TextRange(4, 5), "x")
        assertSame(element, element.presentation)
        assertEquals("x", element.presentableText)
        assertEquals(AllIcons.FileTypes.Any_type, element.getIcon(true))
        assertThrows<IncorrectOperationException> { element.setName("y") }
    }

    @Test
    fun `a named element takes the given name, the text, or unknown name`() = runReadAction {
        val uri = DocumentUri.of(host.file("d.py", "val foo = 1\n").virtualFile.url)
        fun of(range: Range, name: String? = null, at: DocumentUri = uri) = NamedLanguageServerFakePsiElement.of(host.project, UTF16, at, range, name)
        assertEquals("foo" to TextRange(4, 7), of(range(4, 7))?.let { it.name to it.textRange })
        assertEquals("bar", of(range(4, 7), "bar")?.name)
        // An empty range has no text to take a name from, so the fallback name is used.
        assertEquals("unknown name", of(range(4, 4))?.name)
        // No document exists at that URI, so no element is made.
        assertNull(of(range(0, 1), at = DocumentUri.of("$uri.none")))
    }

    @Test
    fun `a hierarchy element finds its file once`() {
        val file = host.file("c.py", "def foo(): pass\n")
        fun lazy(uri: String) = LazyHierarchyPsiElement(host.project, HierarchyItem("foo", SymbolKind.Function, uri = uri), UTF16)
        val element = lazy(file.virtualFile.url)
        // The lazy element's parent is the PsiFile of the item's URI.
        assertSame(file, element.parent)
        assertEquals(TextRange(4, 7) to "foo", element.textRange to element.text)
        val later = folder.resolve("later.py")
        val missing = lazy(later.toUri().toString())
        // The file does not exist yet, so the element has no range.
        assertNull(missing.textRange)
        Files.writeString(later, "def foo(): pass\n")
        // Creating the file afterwards does not help this element, because its lookup has already
        // run.
        assertNull(missing.containingFile)
        // A fresh element made after the file exists does find it.
        assertNotNull(lazy(later.toUri().toString()).containingFile)
    }
}
