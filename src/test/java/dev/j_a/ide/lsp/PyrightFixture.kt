package dev.j_a.ide.lsp

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import dev.j_a.ide.lsp.api.BaseLanguageServerSupport
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManagerListener
import dev.j_a.ide.lsp.api.LanguageServerSupport
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.api.registry.LanguageServerSupportRegistry
import org.eclipse.lsp4j.services.LanguageServer
import java.nio.file.Files
import java.lang.reflect.Proxy
import java.nio.file.Path
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A plug-in's support for pyright: asks for its [descriptor]'s server for each opened .py file. */
class PyrightSupport(
    id: String = "pyright-test",
    createDescriptor: (PyrightSupport) -> PyrightDescriptor = ::PyrightDescriptor,
) : BaseLanguageServerSupport(id, "Pyright") {
    val descriptor = createDescriptor(this)

    override fun fileOpened(project: Project, file: VirtualFile, serverStarter: LanguageServerSupport.LanguageServerStarter) {
        if (file.extension == "py") serverStarter.ensureStarted(descriptor)
    }
}

/** The project's node_modules/.bin/pyright-langserver over stdio, for .py files (language id "python"). */
open class PyrightDescriptor(support: LanguageServerSupport) : LanguageServerDescriptor<LanguageServer>(support) {
    override val serverInterface = LanguageServer::class.java

    /**
     * The relative path resolves against the JVM's working directory, not the project folder, so
     * the server must be installed where the tests run.
     */
    override fun createCommandLine(project: Project) =
        listOf(Path.of("node_modules/.bin/pyright-langserver").toAbsolutePath().toString(), "--stdio")

    override fun isSupported(file: VirtualFile) = file.extension == "py"

    override fun getLanguageId(file: VirtualFile) = "python"
}

/**
 * A new stand-in application with a temporary project folder holding [files] (name to text), opened
 * as [project]. [close] disposes the application, which stops the servers, and deletes the folder.
 */
class PyrightFixture(files: Map<String, String>) : AutoCloseable {
    /**
     * Each fixture creates its own application, and close() disposes it.
     */
    val application: Application = ApplicationManager.createApplication()
    val folder: Path = Files.createTempDirectory("pyright-project").also { dir ->
        files.forEach { (name, text) -> Files.writeString(dir.resolve(name), text) }
    }
    val project: Project = ProjectManager.getInstance().openProject(folder)

    /** Each [LanguageServerManagerListener] event of [project]: its name and its configuration, descriptor or attempt count. */
    val managerEvents = LinkedBlockingQueue<Pair<String, Any>>()

    init {
        // The listener proxy turns every listener call into one event. For serverStartFailed the
        // event takes argument 1, the attempt number; for every other event it takes argument 0.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LanguageServerManagerListener::class.java)) { _, method, args ->
            managerEvents += method.name to args[if (method.name == "serverStartFailed") 1 else 0]
        }
        // The subscription is made in init, before any server can start, so no event is missed.
        subscribe(LanguageServerManagerListener.TOPIC, listener as LanguageServerManagerListener)
    }

    fun file(name: String): VirtualFile = LocalFileSystem.getInstance().findFileByPath(folder.resolve(name).toString())!!

    /** Opens the file [name] in an editor, as the user does. */
    fun open(name: String): VirtualFile = file(name).also { FileEditorManager.getInstance(project).openFile(it, true) }

    fun <L : Any> subscribe(topic: Topic<L>, listener: L) = project.messageBus.connect().subscribe(topic, listener)

    /** Takes manager events until one named [name] arrives (60 s at most) and gives its argument. */
    fun awaitEvent(name: String): Any {
        // Events with other names are taken off the queue and discarded. A later awaitEvent
        // therefore sees only what was published after the match.
        while (true) {
            val (event, argument) = managerEvents.poll(60, TimeUnit.SECONDS) ?: error("No $name event")
            if (event == name) return argument
        }
    }

    /** Registers [support], opens [fileName] and gives the configuration of the started server. */
    fun startServer(support: LanguageServerSupport = PyrightSupport(), fileName: String = "main.py"): LanguageServerConfiguration<*> {
        LanguageServerSupportRegistry.getInstance().register(support)
        // Opening a .py file makes PyrightSupport ask for its server, which starts asynchronously;
        // the next line waits for its serverStarted event.
        open(fileName)
        return awaitEvent("serverStarted") as LanguageServerConfiguration<*>
    }

    override fun close() {
        // The application is disposed first so the servers stop before their files are deleted.
        application.dispose()
        folder.toFile().deleteRecursively()
    }
}
