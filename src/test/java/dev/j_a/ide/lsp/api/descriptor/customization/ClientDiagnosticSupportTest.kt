/*
 * Checks how the default client customization turns an LSP diagnostic into IDE terms: highlight
 * severity, highlight type, message, HTML tooltip and the text range to mark, and how code actions
 * become quick fixes and intentions. Each test builds diagnostics with the small helpers below and
 * reads the results from the shared default diagnostics support. Files come from a TestProject in
 * a temporary folder, which is closed after every test. The Action stub records the file it ran
 * on, so an intention test can see that invoking the intention reached the code action.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.PriorityAction.Priority.*
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.ProblemHighlightType.*
import com.intellij.lang.annotation.AnnotationBuilder
import com.intellij.lang.annotation.HighlightSeverity.*
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import dev.j_a.ide.lsp.api.TestProject
import dev.j_a.ide.lsp.api.features.codeAction.*
import org.eclipse.lsp4j.*
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

/**
 * JUnit creates a new instance for each test method by default, so every test gets its own
 * TestProject in its own temporary folder.
 */
class ClientDiagnosticSupportTest(@TempDir folder: Path) {
    private val host = TestProject(folder)
    private val diagnostics = ClientCustomization.Default.diagnostics

    @AfterEach
    fun close() = host.close()

    /**
     * A minimal code action. By default it has no kind, is not preferred and is enabled, so each
     * test sets only the property it checks.
     */
    private class Action(
        override val title: String, override val actionKind: String? = null,
        override val isPreferred: Boolean = false, override val isEnabled: Boolean = true
    ) : LanguageServerActionAdapter {
        // Stays null until execute runs. The intention test reads it to prove that invoke reached
        // the action.
        var executedOn: PsiFile? = null
        override fun execute(project: Project, file: PsiFile?) { executedOn = file }
        override fun applyInsideWriteAction(project: Project) {}
    }

    /**
     * Builds a diagnostic with an empty range and the message "m". A String or Int code goes to
     * the matching setter, and any other value, including null, leaves the code unset. Passing no
     * tags leaves tags null rather than an empty list.
     */
    private fun diagnostic(code: Any? = null, href: String? = null, vararg tags: DiagnosticTag) = Diagnostic(Range(), "m").apply {
        when (code) { is String -> setCode(code); is Int -> setCode(code) }
        codeDescription = href?.let(::DiagnosticCodeDescription)
        this.tags = tags.toList().ifEmpty { null }
    }

    private fun tooltip(code: Any?, href: String? = null) = diagnostics.createHtmlTooltip(diagnostic(code, href))

    /**
     * Reads the PSI and document inside a read action. An empty diagnostic and an empty range at
     * the offset mean that only the widening of the range is tested.
     */
    private fun range(file: PsiFile, offset: Int) = runReadAction {
        diagnostics.diagnosticTextRange(file, host.document(file), ClientCustomization.Default.wordSelectionSupport, Diagnostic(), TextRange(offset, offset))
    }

    @Test
    fun `a diagnostic gets severity, tooltip, range and one fix per code action`() {
        val file = host.file("a.txt", "print(foo)\n")
        // The quotes and angle brackets in the message make the HTML escaping in the tooltip
        // visible.
        val d = Diagnostic(Range(), "\"foo\" is <unknown>", DiagnosticSeverity.Warning, "pyright", "E1")
        assertEquals(WARNING, diagnostics.toHighlightSeverity(d.severity))
        assertEquals("\"foo\" is <unknown>", diagnostics.createMessage(d))
        // There is no code description, so the code E1 follows the escaped message as plain text,
        // with no link.
        assertEquals("<html>&quot;foo&quot; is &lt;unknown&gt; E1</html>", diagnostics.createHtmlTooltip(d))
        // Offset 7 falls inside "foo", which covers offsets 6 to 9 of "print(foo)", so the empty
        // range widens to the whole word.
        assertEquals(TextRange(6, 9), range(file, 7))

        val fixes = mutableListOf<IntentionAction>()
        // Records each fix in order and returns itself, so the test can check that
        // registerQuickFixes hands back the same builder.
        val builder = object : AnnotationBuilder {
            override fun withFix(fix: IntentionAction) = also { fixes += fix }
        }
        assertSame(builder, diagnostics.registerQuickFixes(builder, d, listOf(Action("Import foo"), Action("Ignore"))))
        assertEquals(listOf("Import foo", "Ignore"), fixes.map { it.text })
    }

    @Test
    fun `the tooltip links the code, else the link itself, or shows the code`() {
        assertEquals("<html>m (<a href=\"https://x/a\">E1</a>)</html>", tooltip("E1", "https://x/a"))
        // With no code, the link text is the URL itself. The & is escaped to &amp; in the text but
        // stays raw in the href.
        assertEquals("<html>m (<a href=\"https://x/?a&b\">https://x/?a&amp;b</a>)</html>", tooltip(null, "https://x/?a&b"))
        assertEquals("<html>m 42</html>", tooltip(42))
        assertEquals("<html>m</html>", tooltip(null))
    }

    @Test
    fun `no severity is an error, hint a weak warning, unnecessary beats deprecated`() {
        assertEquals(ERROR, diagnostics.toHighlightSeverity(null))
        assertEquals(WEAK_WARNING, diagnostics.toHighlightSeverity(DiagnosticSeverity.Hint))
        // Deprecated is listed first, yet the result is the unused-symbol style, so order does not
        // decide it.
        assertEquals(LIKE_UNUSED_SYMBOL,
            diagnostics.toHighlightType(diagnostic(null, null, DiagnosticTag.Deprecated, DiagnosticTag.Unnecessary)))
        assertEquals(LIKE_DEPRECATED, diagnostics.toHighlightType(diagnostic(null, null, DiagnosticTag.Deprecated)))
        assertNull(diagnostics.toHighlightType(diagnostic()))
    }

    @Test
    fun `an empty range grows to the leaf, else by one, not past the end`() {
        // "x = 1  " is 7 characters long, and only offset 0 carries a PSI leaf.
        val toy = host.toyFile("a.toy", "x = 1  ")
        toy.leaf(0, "x")
        // Offset 0 widens to the leaf "x". Offset 2 has no leaf and grows by one character to 2–3.
        // Offset 7 is the end of the text and stays empty.
        assertEquals(listOf(TextRange(0, 1), TextRange(2, 3), TextRange(7, 7)), listOf(0, 2, 7).map { range(toy, it) })
        val text = host.file("b.txt", "a  ")
        // In plain text, offset 2 grows to 2–3, while offset 3 is the end of "a  " and stays
        // empty.
        assertEquals(listOf(TextRange(2, 3), TextRange(3, 3)), listOf(2, 3).map { range(text, it) })
    }

    @Test
    fun `an intention runs its code action`() {
        val action = Action("Add import", CodeActionKind.QuickFix)
        val intention = StaticLanguageServerIntention(action)
        val file = host.file("c.py", "")
        assertEquals("Add import", intention.text)
        assertEquals("Quick fix", intention.familyName)
        assertEquals(NORMAL, intention.priority)
        // Availability holds even with a null editor.
        assertTrue(intention.isAvailable(host.project, null, file) && intention.isSelectable)
        assertSame(IntentionPreviewInfo.EMPTY, intention.generatePreview(host.project, Editor(host.document(file)), file))
        intention.invoke(host.project, null, file)
        assertSame(file, action.executedOn)
    }

    @Test
    fun `each kind has its family, unknown kinds share one`() {
        mapOf(
            CodeActionKind.Refactor to "Refactor", CodeActionKind.Source to "Source action",
            CodeActionKind.SourceOrganizeImports to "Organize imports", CodeActionKind.SourceFixAll to "Fix all",
            CodeActionKind.RefactorExtract to "Extract", CodeActionKind.RefactorInline to "Inline",
            CodeActionKind.RefactorRewrite to "Rewrite", "refactor.move" to "Language server action", null to "Language server action",
        ).forEach { (kind, family) -> assertEquals(family, StaticLanguageServerIntention(Action("t", kind)).familyName, kind) }
    }

    @Test
    fun `preferred actions rank high, disabled unselectable, untitled unavailable`() {
        assertEquals(HIGH, StaticLanguageServerIntention(Action("t", isPreferred = true)).priority)
        assertFalse(StaticLanguageServerIntention(Action("t", isEnabled = false)).isSelectable)
        // An empty title makes the intention unavailable, even before any file is given.
        assertFalse(StaticLanguageServerIntention(Action("")).isAvailable(host.project, null, null))
    }
}
