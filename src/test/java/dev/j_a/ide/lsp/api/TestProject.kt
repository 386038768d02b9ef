package dev.j_a.ide.lsp.api

import com.intellij.icons.AllIcons
import com.intellij.lang.Language
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.*
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.util.IncorrectOperationException
import dev.j_a.ide.lsp.api.features.hierarchy.LanguageServerHierarchyItem
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import org.eclipse.lsp4j.*
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.nio.file.Path

/** A project of [folder] opened in the stand-in host, whose application is created when there is none. */
class TestProject(private val folder: Path) {
    val project: Project = run {
        // An existing application is reused; one is created only when asking for it fails.
        runCatching { ApplicationManager.getApplication() }.getOrElse { ApplicationManager.createApplication() }
        ProjectManager.getInstance().openProject(folder)
    }
    private val psi = PsiManager.getInstance(project)

    /**
     * Files.writeString returns the written path, and its string form is the lookup path.
     */
    private fun write(name: String, text: String) = LocalFileSystem.getInstance().findFileByPath("${Files.writeString(folder.resolve(name), text)}")!!

    /** The host's PSI file: plain text for .txt, TextMate otherwise. */
    fun file(name: String, text: String): PsiFile = psi.findFile(write(name, text))!!

    /** A file of [Toy], as its plug-in parses it; add its elements with [ToyElement.node] and [ToyElement.leaf]. */
    fun toyFile(name: String, text: String) = write(name, text).let { ToyElement.File(project, it, text).also { f -> psi.putFile(it, f) } }

    fun document(file: PsiFile) = FileDocumentManager.getInstance().getDocument(file.virtualFile)!!

    fun close() = ProjectManager.getInstance().closeProject(project)
}

/** A language with real PSI, as a language plug-in brings one. */
object Toy : Language("toy")

/** An element of [Toy]; a named one is a declaration whose first child is its name identifier. */
open class ToyElement(private val parent: PsiElement?, private val range: TextRange, private val name: String? = null) :
    PsiElementBase(), PsiNameIdentifierOwner {
    private val kids = mutableListOf<PsiElement>()

    override fun getParent() = parent
    override fun getChildren() = kids.toTypedArray()
    override fun getTextRange() = range
    /**
     * Ranges are offsets into the whole file, so the text is cut from the containing file's text.
     */
    override fun getText(): String = range.substring(containingFile.text)
    override fun getLanguage(): Language = Toy
    override fun getName() = name
    /**
     * Renaming always throws.
     */
    override fun setName(name: String): PsiElement = throw IncorrectOperationException(name)
    /**
     * The identifier is the first child added, not the first by offset. Add the name leaf before
     * any other child.
     */
    override fun getNameIdentifier(): PsiElement? = if (name != null) kids.firstOrNull() else null

    fun node(start: Int, end: Int, name: String? = null) = ToyElement(this, TextRange(start, end), name).also { kids += it }
    /**
     * LeafPsiElement takes an offset relative to its parent. Example: node(4, 11).leaf(9, "g")
     * stores 5.
     */
    fun leaf(start: Int, text: String) = LeafPsiElement(this, start - range.startOffset, text).also { kids += it }

    class File(private val project: Project, private val file: VirtualFile, private val content: String) :
        ToyElement(null, TextRange(0, content.length), file.name), PsiFile {
        override fun getProject() = project
        override fun getContainingFile() = this
        override fun getVirtualFile() = file
        override fun getText() = content
        /**
         * A file's name is not an identifier in its text, so a file has no name identifier.
         */
        override fun getNameIdentifier(): PsiElement? = null
        override fun getIcon(flags: Int) = AllIcons.FileTypes.Any_type
    }
}

/** A hierarchy item of [uri] whose symbol is at characters 4 to 7 of the first line. */
class HierarchyItem(override val name: String, override val kind: SymbolKind, override val detail: String? = null, override val uri: String = "") :
    LanguageServerHierarchyItem {
    /**
     * On a line such as "def foo", this range covers "foo".
     */
    override val range = Range(Position(0, 4), Position(0, 7))
    override fun createFakePsiElement(project: Project, configuration: LanguageServerConfiguration<*>) = throw UnsupportedOperationException()
}

/** The configuration of a server that is not started: only its position encoding can be read. */
fun configuration(): LanguageServerConfiguration<*> = LanguageServerConfiguration::class.java.let { type ->
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
        if (m.name == "getPositionEncoding") PositionEncoding.UTF16 else throw UnsupportedOperationException(m.name)
    } as LanguageServerConfiguration<*>
}
