/*
 * Runs pyright over a folder from the command line and prints the diagnostics it publishes. In the
 * top part, PyrightSupport asks the starter for a PyrightDescriptor whenever a .py file opens, and
 * that descriptor supplies the command line and the language id. main opens the folder as a
 * project and subscribes to the server-lifecycle and push-diagnostics topics. It then runs
 * PyrightActivity and opens each named file. It waits on a latch that counts each file's first
 * diagnostics, removes the support so the server stops, waits briefly for termination, and exits 0
 * or 1.
 */
package dev.j_a.ide.lsp.example

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.api.BaseLanguageServerSupport
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManagerListener
import dev.j_a.ide.lsp.api.LanguageServerSupport.LanguageServerStarter
import dev.j_a.ide.lsp.api.client.LanguageServerPushDiagnosticsListener
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.api.registry.LanguageServerSupportRegistry
import dev.j_a.ide.lsp.api.registry.RegisterLanguageServerSupportActivity
import dev.j_a.ide.lsp.api.statusBar.LanguageServerStatusWidgetItem
import java.net.URI
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.PublishDiagnosticsParams
import org.eclipse.lsp4j.services.LanguageServer

// The plug-in author's part: a support that starts pyright for .py files, and its activity.

object PyrightSupport : BaseLanguageServerSupport("pyright", "Pyright") {
    /**
     * Called for every file opened in a project, and only .py files ask for a server. Passing a
     * new descriptor each time still reaches the same server, because descriptors are equal by
     * class and support.
     */
    override fun fileOpened(project: Project, file: VirtualFile, serverStarter: LanguageServerStarter) {
        if (file.extension == "py") serverStarter.ensureStarted(PyrightDescriptor())
    }
}

class PyrightDescriptor : LanguageServerDescriptor<LanguageServer>(PyrightSupport) {
    override val serverInterface = LanguageServer::class.java
    /**
     * The relative path is resolved against the process's working directory, not the project
     * folder. --stdio makes the server speak over its standard streams.
     */
    override fun createCommandLine(project: Project) =
        listOf(Path.of("node_modules/.bin/pyright-langserver").toAbsolutePath().toString(), "--stdio")
    override fun isSupported(file: VirtualFile) = file.extension == "py"
    /**
     * Sent as the document's language id in didOpen.
     */
    override fun getLanguageId(file: VirtualFile) = "python"
}

class PyrightActivity : RegisterLanguageServerSupportActivity(PyrightSupport)

// The host's part: open the folder and the files, print what the listeners hear, stop the server.

fun main(args: Array<String>) {
    /**
     * The first argument is the folder and the rest are files relative to it, so at least one file
     * is required.
     */
    require(args.size >= 2) { "usage: FOLDER FILE..." }
    val folder = Path.of(args[0]).toAbsolutePath().normalize()
    val application = ApplicationManager.createApplication()
    val project = ProjectManager.getInstance().openProject(folder)
    /**
     * Resolved and normalized so each path can match the path decoded from a diagnostics URI.
     */
    val files = args.drop(1).map { folder.resolve(it).normalize() }
    /**
     * Holds the files still waiting for their first diagnostics. It is a concurrent set because
     * the listener may be called from a thread other than main.
     */
    val awaited = ConcurrentHashMap.newKeySet<Path>().apply { addAll(files) }
    /**
     * The latch reaches zero once every file has been diagnosed at least once. If the same file is
     * named twice, the set keeps it only once, so one count stays and the wait times out.
     */
    val diagnosed = CountDownLatch(files.size)
    val terminated = CountDownLatch(1)
    val connection = project.messageBus.connect()
    connection.subscribe(LanguageServerManagerListener.TOPIC, object : LanguageServerManagerListener {
        // The label is the text of the status bar widget item for this configuration.
        override fun serverStarted(configuration: LanguageServerConfiguration<*>) =
            println("server started: " + LanguageServerStatusWidgetItem(project, configuration, null).label)

        override fun serverTerminated(descriptor: LanguageServerDescriptor<*>) {
            println("server terminated: " + descriptor.serverSupport.displayName)
            // Releases the wait in the shutdown step below.
            terminated.countDown()
        }
    })
    connection.subscribe(LanguageServerPushDiagnosticsListener.TOPIC, object : LanguageServerPushDiagnosticsListener {
        override fun receivedPushDiagnostics(configuration: LanguageServerConfiguration<*>, diagnostics: PublishDiagnosticsParams) {
            // Diagnostics name their document by URI, so the URI is decoded to a path to compare
            // it with the awaited files.
            val file = Path.of(URI(diagnostics.uri))
            println("diagnostics of ${folder.relativize(file)}: ${diagnostics.diagnostics.size}")
            diagnostics.diagnostics.forEach { println("  line ${it.range.start.line + 1}: ${it.message}") }
            // Only the first report for an awaited file counts down. Later reports, and reports
            // for files not named, are printed but do not count.
            if (awaited.remove(file)) diagnosed.countDown()
        }
    })
    /**
     * Runs before any file is opened.
     */
    runBlocking { PyrightActivity().execute(project) }
    for (file in files) {
        // Stops the run if a named file is not found.
        val virtualFile = LocalFileSystem.getInstance().findFileByPath(file.toString()) ?: error("No file $file")
        FileEditorManager.getInstance(project).openFile(virtualFile, true)
    }
    /**
     * done is false when some file got no diagnostics within 60 seconds; those files are still
     * left in awaited.
     */
    val done = diagnosed.await(60, TimeUnit.SECONDS)
    if (!done) println("no diagnostics within 60 s for: $awaited")
    /**
     * Removing the support makes each open project's manager stop this support's servers.
     */
    LanguageServerSupportRegistry.getInstance().remove(PyrightSupport)
    /**
     * The result is ignored, so after 10 seconds shutdown goes on whether or not serverTerminated
     * was heard.
     */
    terminated.await(10, TimeUnit.SECONDS)
    application.dispose()
    /**
     * Exits 0 only when every file was diagnosed in time.
     */
    exitProcess(if (done) 0 else 1)
}
