/*
 * Checks the parts of ClientCustomization.Default against files in a temporary project: word and
 * name lookup, code action ranges, folding, completion and symbol icons, navigation, rename
 * checks, message groups, code lens inlays, semantic token colours and hierarchies. Most tests
 * call a default part directly and compare its result with exact offsets, icons or colour keys.
 * The lens tests record into two lists: the sink collects each inlay, and each lens action adds
 * its title to run when a presentation is clicked. JUnit creates a new instance for each test, so
 * the host project and both lists start fresh every time.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.codeInsight.folding.CodeFoldingSettings
import com.intellij.codeInsight.hints.*
import com.intellij.codeInsight.hints.presentation.*
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.application.*
import com.intellij.openapi.editor.*
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors as Colors
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.openapi.roots.ui.util.CompositeAppearance
import com.intellij.openapi.util.TextRange
import com.intellij.psi.*
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.util.PlatformIcons
import dev.j_a.ide.lsp.api.*
import dev.j_a.ide.lsp.api.descriptor.customization.ClientCodeLensSupport.CodeLensItem
import dev.j_a.ide.lsp.api.descriptor.customization.ClientWindowUserInterfaceSupport.LanguageServerMessageGroupType
import dev.j_a.ide.lsp.api.features.hierarchy.LanguageServerHierarchySupport
import dev.j_a.ide.lsp.api.psi.NamedLanguageServerFakePsiElement
import dev.j_a.ide.lsp.api.semanticTokens.*
import dev.j_a.ide.lsp.api.semanticTokens.SemanticTokenTypes as Types
import org.eclipse.lsp4j.*
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Point
import java.nio.file.Path

/**
 * JUnit injects the temporary folder into the constructor, and each instance opens its own project
 * on it.
 */
class ClientCustomizationTest(@TempDir folder: Path) {
    private val host = TestProject(folder)
    private val default = ClientCustomization.Default
    private val syntax = default.languageSyntaxSupport

    /**
     * Closes the project after each test, so the next test opens a fresh one.
     */
    @AfterEach
    fun close() = host.close()

    /**
     * A fold over lines line..line+2 whose startCharacter is column; a null column leaves
     * startCharacter unset.
     */
    private fun fold(kind: String?, line: Int = 0, column: Int? = 0) = FoldingRange(line, line + 2).apply { this.kind = kind; startCharacter = column }

    private fun icon(kind: CompletionItemKind?) = default.completionSupport.icon(CompletionItem("x").apply { this.kind = kind })

    private val run = mutableListOf<String>()
    private val inlays = mutableListOf<Pair<Int, InlayPresentation>>()

    /**
     * Inline inlays are recorded by offset and block inlays by logical line, in one list, so a
     * test reads the first element of each pair according to the lens support it uses.
     */
    private val sink = object : InlayHintsSink {
        override fun addInlineElement(offset: Int, relatesToPrecedingText: Boolean, presentation: InlayPresentation, placeAtTheEndOfLine: Boolean) {
            inlays += offset to presentation
        }

        override fun addBlockElement(logicalLine: Int, showAbove: Boolean, presentation: InlayPresentation, constraints: BlockConstraints?) {
            inlays += logicalLine to presentation
        }
    }

    /**
     * The lens has command title and id "run.<title>", a text range 0..end and a position at line
     * and column; its action records the title in run.
     */
    private fun lens(title: String, line: Int, column: Int, end: Int = 0) =
        CodeLensItem(CodeLens(Range(), Command(title, "run.$title"), null), TextRange(0, end), LogicalPosition(line, column)) { run += title }

    private val semantic = default.semanticTokenSupport

    /**
     * Looks up the colour key for a token type plus modifiers given by name.
     */
    private fun key(type: SemanticTokenType, vararg modifiers: String) =
        semantic.findTextAttributesWithModifiers(type, modifiers.map(::SemanticTokenModifier).toSet())

    private val calls = default.callHierarchySupport
    private val types = default.typeHierarchySupport

    /**
     * Looks data up by key name; the PSI file and editor are always present (the editor may be
     * null), extra pairs are added, and any other key gives null.
     */
    private fun context(file: PsiFile, editor: Editor?, vararg more: Pair<String, Any>) =
        (mapOf(CommonDataKeys.PSI_FILE.name to file, CommonDataKeys.EDITOR.name to editor) + more).let { data -> DataContext { data[it] } }

    private fun editor(file: PsiFile, offset: Int) = Editor(host.document(file)).apply { caretModel.moveToOffset(offset) }

    /**
     * Fills a fresh appearance for the item, passing null as the last argument.
     */
    private fun appearance(item: HierarchyItem, support: LanguageServerHierarchySupport) = CompositeAppearance().also { support.updateAppearance(item, it, null) }

    @Test
    fun `names, code actions, hints and docs take the caret's word`() = runReadAction {
        val file = host.file("a.txt", "val foo = bar\n")
        val document = host.document(file)
        assertEquals("foo", syntax.findElementName(file, 5, document))
        assertEquals(TextRange(4, 7), default.codeActionSupport.codeActionRequestRange(document, 5, file))
        assertEquals(10, default.signatureHelp.findHintOffset(file, Editor(document), 12))
        assertEquals(TextRange(10, 13), default.documentationSupport.getDocumentationTargetRange(file, 11))
    }

    @Test
    fun `a name is the identifier's, leaf's, document or file word, or empty`() = runReadAction {
        // In "def run: go", the node 0..7 is named run and its first child is the leaf run at 4,
        // which serves as its name identifier. Offset 1, inside "def", still yields run and the
        // range 4..7. In "one  two", offset 3 yields the word ending there, and offset 4, between
        // the two spaces, yields the empty name.
        val toy = host.toyFile("a.toy", "def run: go")
        toy.node(0, 7, "run").apply { leaf(4, "run"); leaf(0, "def") }
        toy.leaf(9, "go")
        assertEquals("run", syntax.findElementName(toy, 1, null))
        assertEquals(TextRange(4, 7), syntax.findIdentifierRange(host.document(toy), 1, toy))
        assertEquals("go", syntax.findElementName(toy, 9, null))
        val text = host.file("b.txt", "one  two")
        assertEquals("two", syntax.findElementName(text, 6, host.document(text)))
        assertEquals("one", syntax.findElementName(text, 3, null))
        assertEquals("", syntax.findElementName(text, 4, null))
    }

    @Test
    fun `element ranges, also relative, and code action ranges falling back`() = runReadAction {
        // The leaf g sits at 9..10 in the file; the relative range subtracts the declaration's
        // start 4, giving 5..6.
        val toy = host.toyFile("a.toy", "def run: go")
        val declaration = toy.node(4, 11)
        declaration.leaf(9, "g")
        assertEquals(TextRange(9, 10), syntax.findElementRange(declaration, 5))
        assertEquals(TextRange(5, 6), syntax.findRelativeElementRange(declaration, 5))
        fun codeActionRange(offset: Int, withFile: Boolean) = default.codeActionSupport.codeActionRequestRange(host.document(toy), offset, toy.takeIf { withFile })
        // With the file, offset 9 takes the leaf and offset 5 takes the word run. Without it, the
        // document word at 9 is go (9..11), and at 8, between ':' and a space, the result is the
        // empty range 8..8 rather than none.
        assertEquals(TextRange(9, 10), codeActionRange(9, true))
        assertEquals(TextRange(4, 7), codeActionRange(5, true))
        assertEquals(TextRange(9, 11), codeActionRange(9, false))
        assertEquals(TextRange(8, 8), codeActionRange(8, false))
    }

    @Test
    fun `imports collapse, a comment as header at 0, 0, regions per setting`() {
        val settings = CodeFoldingSettings()
        val folds = default.foldingSupport
        val comment = FoldingRangeKind.Comment
        val ranges = listOf(fold(comment), fold(comment, 0, 2), fold(comment, 0, null), fold(comment, 3), fold(FoldingRangeKind.Region), fold(null),
            fold(FoldingRangeKind.Imports))
        assertEquals(listOf(true, false, false, false, false, false, true), ranges.map { folds.isCollapseByDefault(settings, it) })
        // With custom regions on and the file header off, the region and the imports collapse
        // instead.
        settings.COLLAPSE_CUSTOM_FOLDING_REGIONS = true
        settings.COLLAPSE_FILE_HEADER = false
        assertEquals(listOf(false, false, false, false, true, false, true), ranges.map { folds.isCollapseByDefault(settings, it) })
        // "..." is the placeholder unless the range gives its own collapsedText.
        assertEquals("...", folds.getPlaceholderText(settings, fold(null)))
        assertEquals("import ...", folds.getPlaceholderText(settings, fold(null).apply { collapsedText = "import ..." }))
    }

    @Test
    fun `completion icons per kind, other completions hidden for TextMate`() {
        // A constructor gets the method icon, and the kinds listed below get no icon at all.
        assertEquals(PlatformIcons.METHOD_ICON, icon(CompletionItemKind.Constructor))
        assertEquals(AllIcons.Nodes.Template, icon(CompletionItemKind.Snippet))
        listOf(CompletionItemKind.Keyword, CompletionItemKind.Operator, CompletionItemKind.Unit, CompletionItemKind.Value, null)
            .forEach { assertNull(icon(it), "$it") }
        // A .py file opens as TextMate here, so other IDE completions are hidden for it but shown
        // for plain text.
        val textMate = host.file("a.py", "")
        assertFalse(default.completionSupport.showOtherIdeCompletions(textMate.virtualFile, textMate.language))
        assertTrue(default.completionSupport.showOtherIdeCompletions(textMate.virtualFile, PlainTextLanguage.INSTANCE))
    }

    @Test
    fun `symbol icons, Go to Class and Symbol kinds, a null kind in neither`() {
        assertEquals(AllIcons.Nodes.Enum, default.symbolKindSupport.icon(SymbolKind.EnumMember))
        assertNull(default.symbolKindSupport.icon(SymbolKind.Namespace))
        val workspace = default.workspaceSymbolSupport
        // Struct goes only to Go to Class, Constant only to Go to Symbol, and File and null to
        // neither.
        assertTrue(workspace.showInGotoClass(SymbolKind.Struct) && !workspace.showInGotoSymbol(SymbolKind.Struct))
        assertTrue(workspace.showInGotoSymbol(SymbolKind.Constant) && !workspace.showInGotoClass(SymbolKind.Constant))
        assertFalse(workspace.showInGotoClass(SymbolKind.File) || workspace.showInGotoSymbol(SymbolKind.File))
        assertFalse(workspace.showInGotoClass(null) || workspace.showInGotoSymbol(null))
    }

    @Test
    fun `no file icon on the dispatch thread, plain leaves as definitions`() {
        val navigation = default.navigationSupport
        val file = host.file("a.py", "# note\nx = 1\n")
        assertEquals(PlatformIcons.FILE_ICON, navigation.fileIcon(host.project, file.virtualFile))
        // The flag is reset in finally so the rest of the tests run off the dispatch thread.
        ApplicationManager.getApplication().isDispatchThread = true
        try { assertNull(navigation.fileIcon(host.project, file.virtualFile)) } finally { ApplicationManager.getApplication().isDispatchThread = false }
        // "# note\n" is seven characters, so offset 7 is the x. A comment leaf is neither case;
        // the first child there is a definition candidate, and the file itself allows implicit
        // references but is not a candidate.
        val comment = object : LeafPsiElement(file, 0, "# note"), PsiComment {}
        assertFalse(navigation.isImplicitReferencesEnabled(comment, 0) || navigation.isDefinitionSymbolCandidate(comment, 0))
        assertTrue(navigation.isDefinitionSymbolCandidate(file.firstChild, 7))
        assertTrue(navigation.isImplicitReferencesEnabled(file, 7) && !navigation.isDefinitionSymbolCandidate(file, 7))
    }

    @Test
    fun `rename refuses empty and blank names, messages share a group`() {
        // "b_1" passes with no message; an empty name and a single space get the same message.
        assertNull(default.renameSupport.getValidationMessage("a", "b_1"))
        assertEquals("The name must not be empty or contain white space.", default.renameSupport.getValidationMessage("a", ""))
        assertEquals("The name must not be empty or contain white space.", default.renameSupport.getValidationMessage("a", " "))
        val window = default.windowUserInterfaceSupport
        // Rename errors and shown messages share one group, "LSP" titled "Language Server", and an
        // Info message is shown as a notification.
        val group = window.getMessageGroup(LanguageServerMessageGroupType.RenameError)
        assertSame(group, window.getMessageGroup(LanguageServerMessageGroupType.ShowMessage))
        assertEquals("LSP" to "Language Server", group.displayId to group.title)
        assertEquals(ClientWindowUserInterfaceSupport.MessageDisplayType.Notification, window.getMessageType(MessageParams(MessageType.Info, "hi")))
        assertEquals("pyright: failed", LanguageServerMessageBundle.i18n("statusBar.widgetFactory.popupItem.status.failed", "pyright"))
    }

    @Test
    fun `block lenses join per line by column, a click runs the lens under it`() {
        // Lenses become one block per line, ordered by line, with each line's titles ordered by
        // column: Run (column 2) comes before Debug (column 8). The click at x 5 runs Debug and
        // the one at x 1 runs Run, in that order.
        val lenses = listOf(lens("Debug", 4, 8), lens("Refs", 0, 0), lens("Run", 4, 2))
        default.codeLensSupport.addCodeLensInlays(sink, PresentationFactory(), configuration(), lenses)
        assertEquals(listOf(0 to "Refs", 4 to "Run Debug"), inlays.map { (line, p) -> line to p.text })
        inlays[1].second.mouseClicked(null, Point(5, 0))
        inlays[1].second.mouseClicked(null, Point(1, 0))
        assertEquals(listOf("Debug", "Run"), run)
    }

    @Test
    fun `a line of dropped lenses gets no block`() {
        val dropping = object : ClientCodeLensSupport.BlockCodeLensSupport() {
            override fun createPresentation(factory: PresentationFactory, configuration: LanguageServerConfiguration<*>, codeLensItem: CodeLensItem) =
                if (codeLensItem.codeLens.command.title == "Hidden") null else super.createPresentation(factory, configuration, codeLensItem)
        }
        dropping.addCodeLensInlays(sink, PresentationFactory(), configuration(), listOf(lens("Hidden", 1, 0), lens("Run", 2, 0), lens("Hidden", 2, 4)))
        assertEquals(listOf(2 to "Run"), inlays.map { (line, p) -> line to p.text })
    }

    @Test
    fun `end-of-line lenses sit at the range's end, a click runs them`() {
        // End-of-line lenses are placed at their text range's end, 12 and 40, and a click on the
        // second runs Refs.
        ClientCodeLensSupport.EndOfLineInlineCodeLensSupport()
            .addCodeLensInlays(sink, PresentationFactory(), configuration(), listOf(lens("Run", 0, 0, 12), lens("Refs", 3, 0, 40)))
        assertEquals(listOf(12 to "Run", 40 to "Refs"), inlays.map { (offset, p) -> offset to p.text })
        inlays[1].second.mouseClicked(null, Point(0, 0))
        assertEquals(listOf("Refs"), run)
    }

    @Test
    fun `registered token types and modifiers give a colour`() {
        // Twenty token types are registered, and six modifiers in exactly this order.
        assertEquals(20, semantic.supportedTokenTypes.size)
        assertTrue(Types.`class` in semantic.supportedTokenTypes)
        assertEquals("declaration definition static defaultLibrary readonly modification", semantic.supportedTokenModifiers.joinToString(" ") { it.name })
        assertEquals(Colors.FUNCTION_DECLARATION, key(Types.function, "declaration"))
    }

    @Test
    fun `token declarations differ from references and calls`() {
        // declaration or definition gives the name colour, and no modifier gives the reference
        // colour. static alone on a method still counts as a call, while definition plus static,
        // or declaration plus defaultLibrary, gives the static method colour.
        assertEquals(Colors.CLASS_NAME, key(Types.`class`, "declaration"))
        assertEquals(Colors.CLASS_REFERENCE, key(Types.`class`))
        assertEquals(Colors.INTERFACE_NAME, key(Types.`interface`, "definition"))
        assertEquals(Colors.CLASS_REFERENCE, key(Types.`interface`))
        assertEquals(Colors.FUNCTION_CALL, key(Types.method, "static"))
        assertEquals(Colors.STATIC_METHOD, key(Types.method, "definition", "static"))
        assertEquals(Colors.STATIC_METHOD, key(Types.function, "declaration", "defaultLibrary"))
    }

    @Test
    fun `tokens take readonly before modification, else the fallback or none`() {
        // readonly with modification gives the constant colour in either order. definition with
        // readonly stays an instance field, and modification alone gives a field or a reassigned
        // local. A type with no mapping, such as namespace, gets no key.
        assertEquals(Colors.STATIC_FIELD, key(Types.property, "declaration", "static"))
        assertEquals(Colors.INSTANCE_FIELD, key(Types.property, "definition", "readonly"))
        assertEquals(Colors.CONSTANT, key(Types.property, "readonly", "modification"))
        assertEquals(Colors.INSTANCE_FIELD, key(Types.property, "modification"))
        assertEquals(Colors.CONSTANT, key(Types.variable, "modification", "readonly"))
        assertEquals(Colors.REASSIGNED_LOCAL_VARIABLE, key(Types.variable, "modification"))
        assertEquals(Colors.GLOBAL_VARIABLE, key(Types.variable, "declaration"))
        assertEquals(Colors.DOC_COMMENT, key(Types.comment))
        assertNull(key(SemanticTokenType("namespace")))
    }

    @Test
    fun `a call hierarchy starts at the caret's word, items show kind, detail`() = runReadAction {
        // Call hierarchies apply to the TextMate file but not to the toy one. Caret 5 in "def
        // foo(): pass" yields a fake element foo at 4..7, and the appearance text is the name
        // followed by the detail.
        val file = host.file("a.py", "def foo(): pass\n")
        assertTrue(calls.isSupported(file) && !calls.isSupported(host.toyFile("a.toy", "")))
        val target = calls.findTargetElement(context(file, editor(file, 5))) as NamedLanguageServerFakePsiElement
        assertEquals("foo" to TextRange(4, 7), target.name to target.textRange)
        val appearance = appearance(HierarchyItem("foo", SymbolKind.Function, "mod.py"), calls)
        assertEquals(AllIcons.Nodes.Function, appearance.icon)
        assertEquals("foo mod.py", appearance.text)
    }

    @Test
    fun `a hierarchy target is the context's or editor's caret word, or none`() = runReadAction {
        // In "class A(Base): pass", A is at 6 and Base at 8..12. A caret from the context at 9
        // wins over the editor's caret at 6. Offset 14, a space after ':', gives no target, and so
        // do a null editor and a toy file.
        val file = host.file("b.py", "class A(Base): pass\n")
        val caret = editor(file, 9).caretModel.primaryCaret
        for (support in listOf(calls, types)) {
            assertEquals("Base", support.findTargetElement(context(file, editor(file, 6), CommonDataKeys.CARET.name to caret))?.text)
            assertEquals("A", support.findTargetElement(context(file, editor(file, 6)))?.text)
            assertNull(support.findTargetElement(context(file, editor(file, 14))))
            assertNull(support.findTargetElement(context(file, null)))
            assertNull(support.findTargetElement(context(host.toyFile("b.toy", "class A"), editor(file, 6))))
        }
    }

    @Test
    fun `an extension without symbol icon gets the alias icon`() {
        // Namespace has no symbol icon; a detail starting "Extension at" then gives the alias
        // icon, while a class keeps its own icon.
        assertEquals(AllIcons.Nodes.Alias, appearance(HierarchyItem("Ext", SymbolKind.Namespace, "Extension at a.swift"), types).icon)
        assertNull(appearance(HierarchyItem("Ns", SymbolKind.Namespace, "in a.swift"), types).icon)
        assertEquals(AllIcons.Nodes.Class, appearance(HierarchyItem("A", SymbolKind.Class, "Extension at a.swift"), types).icon)
    }
}
