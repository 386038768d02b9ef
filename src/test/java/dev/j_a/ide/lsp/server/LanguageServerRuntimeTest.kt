/*
 * Exercises one running Pyright server end to end: message traffic, lookups, feature checks,
 * requests, commands, work-done progress, pushed diagnostics, refresh callbacks and window
 * messages. start() subscribes recorders before starting the server, so the initialize exchange is
 * captured too. Tests then wait on the shared messages list and diagnostics queue. Because these
 * fill for the whole class and are never cleared, a test searches for a matching entry rather than
 * expecting exact contents. close() shuts the project and checks that the server process ended.
 */
package dev.j_a.ide.lsp.server

import com.intellij.execution.process.OSProcessHandler
import com.intellij.icons.AllIcons
import com.intellij.notification.*
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiManager
import dev.j_a.ide.lsp.*
import dev.j_a.ide.lsp.api.*
import dev.j_a.ide.lsp.api.client.*
import dev.j_a.ide.lsp.api.client.LanguageServerRefreshListener.EditorRefreshReason as Reason
import dev.j_a.ide.lsp.api.clientCapabilities.*
import dev.j_a.ide.lsp.api.command.LanguageServerCommand
import dev.j_a.ide.lsp.api.descriptor.*
import dev.j_a.ide.lsp.api.descriptor.LanguageServerMessageListener.MessageDirection
import dev.j_a.ide.lsp.api.descriptor.customization.*
import dev.j_a.ide.lsp.api.descriptor.customization.ClientWindowUserInterfaceSupport.MessageDisplayType
import dev.j_a.ide.lsp.api.requests.withWorkDoneToken
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatures
import dev.j_a.ide.lsp.features.references.usage.LanguageServerUsageTargetElement
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.*
import org.eclipse.lsp4j.jsonrpc.messages.*
import org.eclipse.lsp4j.services.LanguageServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.Assertions.*
import java.io.*
import java.util.concurrent.*
import java.util.function.Predicate

/** One pyright server, started by opening main.py, serves every test of the class. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LanguageServerRuntimeTest {
    /** Lets pyright.organizeimports through, suppresses Log messages and switches work-done progress off. */
    class CustomizedDescriptor(support: LanguageServerSupport) : PyrightDescriptor(support) {
        override val clientCustomization = object : ClientCustomization() {
            override val commandExecutionSupport = object : ClientCommandExecutionSupport() {
                // Every command other than pyright.organizeimports counts as rejected; the
                // commands test depends on both outcomes.
                override fun isUnsupportedCommandRejected(commandName: String) = commandName != "pyright.organizeimports"
            }
            override val windowUserInterfaceSupport = object : ClientWindowUserInterfaceSupport() {
                // Log-type messages are suppressed and every other type becomes a notification, as
                // checked at 299.
                override fun getMessageType(messageParams: MessageParams) =
                    if (messageParams.type == MessageType.Log) MessageDisplayType.Suppressed else MessageDisplayType.Notification
            }
        }

        /**
         * Only workDoneProgressCreate is switched off, which makes isSupported false at 222.
         */
        override fun isSupported(feature: ClientFeature) = feature != ClientFeatures.Window.workDoneProgressCreate
    }

    private val fixture = PyrightFixture(mapOf(
        "main.py" to "import sys\nimport os\nprint(undefined_name)\n", "other.py" to "def greet():\n    pass\n\ngreet()\n", "notes.txt" to "notes\n"))
    /**
     * The constructor reference makes the support build a CustomizedDescriptor.
     */
    private val support = PyrightSupport("runtime-test", ::CustomizedDescriptor)
    /**
     * Listeners append from server threads while tests read the list, so a copy-on-write list is
     * used; each message keeps its direction.
     */
    private val messages = CopyOnWriteArrayList<Pair<Message, MessageDirection>>()
    /**
     * Each entry is tagged "received" or "after", so the test can wait with a timeout and check
     * the order of the two callbacks.
     */
    private val diagnostics = LinkedBlockingQueue<Pair<String, PublishDiagnosticsParams>>()
    private lateinit var configuration: LanguageServerConfiguration<LanguageServer>
    private val manager get() = LanguageServerManager.getInstance(fixture.project)
    private val other get() = TextDocumentIdentifier(uri("other.py"))

    @BeforeAll
    fun start() {
        // Subscribing before startServer means the initialize request and the first log
        // notifications are recorded.
        fixture.subscribe(LanguageServerMessageListener.TOPIC, object : LanguageServerMessageListener {
            override fun request(descriptor: LanguageServerDescriptor<*>, message: RequestMessage, direction: MessageDirection) = seen(message, direction)
            override fun response(descriptor: LanguageServerDescriptor<*>, message: ResponseMessage, direction: MessageDirection) = seen(message, direction)
            override fun notification(descriptor: LanguageServerDescriptor<*>, message: NotificationMessage, direction: MessageDirection) = seen(message, direction)
            fun seen(message: Message, direction: MessageDirection) = messages.plusAssign(message to direction)
        })
        fixture.subscribe(LanguageServerPushDiagnosticsListener.TOPIC, object : LanguageServerPushDiagnosticsListener {
            override fun receivedPushDiagnostics(configuration: LanguageServerConfiguration<*>, diagnostics: PublishDiagnosticsParams) =
                this@LanguageServerRuntimeTest.diagnostics.plusAssign("received" to diagnostics)
            override fun afterReceivedPushDiagnostics(configuration: LanguageServerConfiguration<*>, diagnostics: PublishDiagnosticsParams) =
                this@LanguageServerRuntimeTest.diagnostics.plusAssign("after" to diagnostics)
        })
        // The cast to LanguageServer lets sendCustomRequest lambdas call lsp4j's
        // textDocumentService directly.
        @Suppress("UNCHECKED_CAST")
        configuration = fixture.startServer(support) as LanguageServerConfiguration<LanguageServer>
        // Opened after the server is up, to show that later files also join it.
        fixture.open("other.py")
        fixture.open("notes.txt")
    }

    @AfterAll
    fun close() {
        // The process is read before the fixture closes the project, so the check below is on the
        // server that served the tests.
        val process = (configuration.getServerProcess() as OSProcessHandler).process
        fixture.close()
        assertFalse(process.isAlive) // stopped as the project closed
    }

    private fun uri(name: String) = fixture.file(name).toNioPath().toUri().toString()

    private fun <T : Any> await(find: () -> T?): T {
        // Up to 600 tries, 50 ms apart, or about 30 seconds. The first non-null result returns
        // from await, because repeat is inline.
        repeat(600) { find()?.let { return it } ?: Thread.sleep(50) }
        error("Not found")
    }

    /**
     * This returns the first recorded match, which may be a message from an earlier test.
     */
    private fun awaitMessage(direction: MessageDirection, test: (Message) -> Boolean) =
        await { messages.find { it.second == direction && test(it.first) }?.first }

    @Test
    fun `opened files start one server that manages them, its traffic seen both ways`() {
        val initialize = awaitMessage(MessageDirection.ClientToServer) { (it as? RequestMessage)?.method == "initialize" } as RequestMessage
        awaitMessage(MessageDirection.ServerToClient) { (it as? NotificationMessage)?.method == "window/logMessage" }
        // The only workspace folder sent in initialize is the fixture folder.
        assertEquals(fixture.folder.toUri().toString(), (initialize.params as InitializeParams).workspaceFolders.single().uri)
        assertNotNull(configuration.serverCapabilities.capabilities.callHierarchyProvider)
        assertEquals(PositionEncoding.UTF16, configuration.positionEncoding)
        assertNotNull(configuration.getServerProcessPid())
        // The two Python files are managed, and notes.txt is not.
        assertEquals(listOf(true, true, false), listOf("main.py", "other.py", "notes.txt").map { configuration.ideClient.isManaged(uri(it)) })
        assertEquals(listOf(configuration), manager.serverConfigurations())
        // No manager event is pending, so nothing restarted, failed or crashed.
        assertTrue(fixture.managerEvents.isEmpty())
    }

    @Test
    fun `finders find the running server`() {
        val id = configuration.id
        val psiFile = PsiManager.getInstance(fixture.project).findFile(fixture.file("main.py"))!!
        val target = LanguageServerUsageTargetElement(id, psiFile, TextRange(0, 1), "sys", AllIcons.Actions.Colors)
        // Four lookups by id all resolve to this configuration, including the usage target built
        // from the id and main.py.
        val found = listOf(manager.findServerConfiguration(id), id.find(fixture.project), LanguageServerManager.findAnyProjectServerById(id), target.configuration)
        assertEquals(List(4) { configuration }, found)
        // CustomizedDescriptor extends PyrightDescriptor, so the lookup by superclass also
        // matches.
        val all = listOf(
            manager.findServerConfigurations(id), manager.findServerConfigurations(PyrightDescriptor::class.java),
            manager.findServerConfigurations<CustomizedDescriptor, LanguageServer>(), LanguageServerManager.allProjectServerConfigurations(),
            manager.findServerConfigurations(Predicate { it.descriptor == support.descriptor }),
        )
        assertEquals(List(5) { listOf(configuration) }, all)
        // There is only one server, so excluding its id leaves nothing.
        assertEquals(emptyList<Any>(), manager.findServerConfigurations { it.id != id })
    }

    @Test
    fun `features are checked on file, client, descriptor and server`() {
        val py = fixture.file("main.py")
        val txt = fixture.file("notes.txt")
        // True needs a managed file, the server capability and the client feature together.
        assertTrue(configuration.isSupported(py, ServerFeatures.TextDocument.callHierarchyPrepare, ClientFeatures.TextDocument.callHierarchy))
        // The file is unmanaged, so the result is false even with no client feature to check.
        assertFalse(configuration.isSupported(txt, ServerFeatures.TextDocument.callHierarchyPrepare, null))
        // The file is the same managed one as at 219, so the false result turns on the
        // type-hierarchy features.
        assertFalse(configuration.isSupported(py, ServerFeatures.TextDocument.typeHierarchyPrepare, ClientFeatures.TextDocument.typeHierarchy))
        assertFalse(configuration.isSupported(null, null, ClientFeatures.Window.workDoneProgressCreate))
        // An empty list, not null, means the feature is supported but lists no command names, so
        // organizeimports gets through only by the customization.
        assertEquals(emptyList<String>(), configuration.getValueIfSupported(py, ServerFeatures.Workspace.executeCommandSupportedNames, null))
        // For an unmanaged file the value is null.
        assertNull(configuration.getValueIfSupported(txt, ServerFeatures.Workspace.executeCommandSupportedNames, null))
    }

    @Test
    fun `requests answer or give null, partial results come typed`() = runBlocking {
        // Position (3,1) falls inside the greet() call. The definition is the name greet in "def
        // greet():", which spans characters 4 to 9.
        val definition = configuration.sendCustomRequestAsync { it.textDocumentService.definition(DefinitionParams(other, Position(3, 1))) }
        assertEquals(Range(Position(0, 4), Position(0, 9)), definition!!.left.single().range)
        assertNull(configuration.sendCustomRequestAsync { it.textDocumentService.implementation(ImplementationParams(other, Position(3, 1))) })
        // This call is not awaited, so the test only checks that the hover request went out.
        configuration.sendCustomRequest { it.textDocumentService.hover(HoverParams(other, Position(3, 1))) }
        awaitMessage(MessageDirection.ClientToServer) { it is RequestMessage && it.method == "textDocument/hover" }

        val params = ReferenceParams(other, Position(3, 1), ReferenceContext(true))
        // requestPartialResults puts a partial-result token on params before sending. The channel
        // then yields partial and final lists until the request ends.
        val channel = configuration.server.requestPartialResults<List<Location>, ReferenceParams>(params) { p ->
            configuration.sendCustomRequestAsync { it.textDocumentService.references(p) }
        }
        assertNotNull(params.partialResultToken)
        assertEquals(listOf(0, 3), channel.toList().flatten().map { it.range.start.line }.sorted())
    }

    @Test
    fun `unlisted commands are refused unless the customization lets them through`() = runBlocking {
        val main = uri("main.py")
        // The customization refuses createtypestub, so the result is null and no request is sent;
        // the count at 251 confirms this.
        assertNull(LanguageServerCommand.executeCommandAsync(configuration, ExecuteCommandParams("pyright.createtypestub", listOf())))
        val edit = LanguageServerCommand.of<WorkspaceEdit>("pyright.organizeimports").execute(configuration, listOf(main))
        // The edit replaces the import block of main.py with the sorted imports.
        assertEquals("import os\nimport sys", edit!!.changes[main]!!.single().newText)
        // executeCommand does not wait for the answer, so 251 polls for the second request.
        LanguageServerCommand.executeCommand(configuration, ExecuteCommandParams("pyright.organizeimports", listOf(main)))
        // This is a lambda, so each call re-reads the growing message list.
        val sent = { messages.mapNotNull { ((it.first as? RequestMessage)?.params as? ExecuteCommandParams)?.command } }
        // Exactly two execute-command requests appear, one from 247 and one from 249.
        assertEquals(listOf("pyright.organizeimports", "pyright.organizeimports"), await { sent().takeIf { it.size == 2 } })
    }

    @Test
    fun `work-done tokens are fresh, the server's progress is accepted`() {
        val first = HoverParams().withWorkDoneToken(configuration).workDoneToken
        // Each call makes a new token.
        assertNotEquals(first, HoverParams().withWorkDoneToken(configuration).workDoneToken)
        assertNotNull(first)
        val create = awaitMessage(MessageDirection.ServerToClient) { (it as? RequestMessage)?.method == "window/workDoneProgress/create" }
        // The client's answer is matched to the server's create request by id; a null error means
        // the progress was accepted.
        val answer = awaitMessage(MessageDirection.ClientToServer) { (it as? ResponseMessage)?.id == (create as RequestMessage).id }
        assertNull((answer as ResponseMessage).error)
    }

    @Test
    fun `pushed diagnostics reach the listeners`() {
        // The loop skips earlier publications, such as those for other.py or empty lists. A
        // 30-second poll with no entry gives null, and the !! fails the test.
        while (true) {
            val (phase, params) = diagnostics.poll(30, TimeUnit.SECONDS)!!
            if (phase == "received" && params.uri == uri("main.py") && params.diagnostics.isNotEmpty()) {
                // The single diagnostic is for undefined_name on the third line of main.py.
                assertEquals("reportUndefinedVariable", params.diagnostics.single().code.left)
                // The "after" callback must come next, with the same params.
                assertEquals("after" to params, diagnostics.poll(30, TimeUnit.SECONDS))
                return
            }
        }
    }

    @Test
    fun `refresh requests reach the listeners with their reason`() {
        val calls = CopyOnWriteArrayList<String>()
        fixture.subscribe(LanguageServerRefreshListener.TOPIC, object : LanguageServerRefreshListener {
            override fun refreshRequested(configuration: LanguageServerConfiguration<*>, reason: Reason, documentUri: String?) =
                calls.plusAssign("requested $reason $documentUri")
            override fun afterRefreshRequested(configuration: LanguageServerConfiguration<*>, reason: Reason, documentUri: String?) =
                calls.plusAssign("after $reason $documentUri")
        })
        // These calls go straight to the client's lsp4j side, as a server request would. Each
        // future must complete within 1 second, or get throws.
        with(configuration.lsp4jClient) { listOf(refreshSemanticTokens(), refreshCodeLenses(), refreshInlayHints(), refreshInlineValues(), refreshDiagnostics()) }
            .forEach { it.get(1, TimeUnit.SECONDS) }
        // refreshInlineValues is reported as InlayValues, and refreshDiagnostics as
        // WorkspaceDiagnostics.
        val reasons = listOf(Reason.SemanticTokens, Reason.CodeLenses, Reason.InlayHints, Reason.InlayValues, Reason.WorkspaceDiagnostics)
        // Workspace-wide refreshes carry a null document URI, and each "requested" comes right
        // before its "after", in call order.
        assertEquals(reasons.flatMap { listOf("requested $it null", "after $it null") }, calls)
    }

    @Test
    fun `server messages are notified unless suppressed, logged to the support's logger`() {
        val shown = CopyOnWriteArrayList<Notification>()
        fixture.subscribe(Notifications.TOPIC, Notifications { shown += it })
        configuration.lsp4jClient.showMessage(MessageParams(MessageType.Warning, "Check the settings"))
        // Log type is suppressed by the customization, so only the warning should become a
        // notification.
        configuration.lsp4jClient.showMessage(MessageParams(MessageType.Log, "quiet"))
        val group = support.descriptor.clientCustomization.windowUserInterfaceSupport.genericNotificationGroup
        val shownAs = shown.map { listOf(it.groupId, it.title, it.content, it.type) }
        // This is checked with no wait, so showMessage must post the notification before it
        // returns.
        assertEquals(listOf(listOf(group.displayId, "Pyright", "Check the settings", NotificationType.WARNING)), shownAs)
        val err = ByteArrayOutputStream()
        // stderr is redirected to a buffer with autoflush, then restored at 303, to capture what
        // the logger writes.
        val stderr = System.err.also { System.setErr(PrintStream(err, true)) }
        configuration.lsp4jClient.logMessage(MessageParams(MessageType.Error, "Server failed"))
        System.setErr(stderr)
        // The line the Error message produces starts with ERROR and ends with the message text.
        assertTrue(err.toString().lines().any { it.startsWith("ERROR") && it.endsWith("Server failed") })
    }
}
