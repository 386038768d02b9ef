/*
 * Starts pyright on a two-line Python file and checks go-to-declaration through the target element
 * evaluator and the definition service behind it. The local target function asks the evaluator for
 * the referenced element at a caret offset in the open editor. The service is then called
 * directly, inside runBlocking, to show which ranges and elements it returns with and without its
 * exclusion flags.
 */
package dev.j_a.ide.lsp.api.features.definition

import com.intellij.codeInsight.TargetElementUtil
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiNamedElement
import dev.j_a.ide.lsp.PyrightFixture
import dev.j_a.ide.lsp.api.uri.DocumentUri
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LanguageServerTargetElementEvaluatorTest {
    @Test
    fun `go to declaration finds the definition through the server and drops the caret's own`() {
        PyrightFixture(mapOf("main.py" to "value = 1\nprint(value)\n")).use { f ->
            val configuration = f.startServer()
            val file = f.file("main.py")
            val editor = FileEditorManager.getInstance(f.project).openFile(file, true)
            val psiFile = PsiManager.getInstance(f.project).findFile(file)!!
            fun target(offset: Int) = LanguageServerTargetElementEvaluator().adjustReferenceOrReferencedElement(
                psiFile, editor, offset, TargetElementUtil.REFERENCED_ELEMENT_ACCEPTED, null
            )

            // This offset lands inside "value" in print(value), so the server's definition is the
            // assignment target at 0–5.
            val definition = target("value = 1\nprint(va".length) as PsiNamedElement
            assertEquals(TextRange(0, 5), definition.textRange)
            assertEquals("value", definition.name)
            // Offset 2 lies inside the declaration itself, so the evaluator gives no target.
            assertNull(target(2))

            // The server does name the declaration at the caret itself; its own range is left out only when
            // asked, and a builtin's file is not managed.
            val service = LanguageServerDefinitionService.getInstance()
            val uri = DocumentUri.of(file.toNioPath().toUri().toString())
            val self = Range(Position(0, 0), Position(0, 5))
            runBlocking {
                // Called directly, the service still returns the declaration when the caret sits
                // on it.
                assertEquals(TextRange(0, 5), service.findTargetElements(f.project, editor.document, 2, psiFile, null).single().textRange)
                assertEquals(emptyList<DocumentUriRange>(),
                    service.loadDefinitionRanges(f.project, configuration, uri, Position(0, 2), self, true))
                assertEquals(listOf(DocumentUriRange(configuration.id, uri, self)),
                    service.loadDefinitionRanges(f.project, configuration, uri, Position(0, 2), self, false))
                // Offset 12 falls inside the builtin print.
                val print = "value = 1\npr".length
                assertTrue(service.findTargetElements(f.project, editor.document, print, psiFile, null).isNotEmpty())
                assertEquals(emptyList<Any>(), service.findTargetElements(f.project, editor.document, print, psiFile, null, true))
            }
        }
    }
}
