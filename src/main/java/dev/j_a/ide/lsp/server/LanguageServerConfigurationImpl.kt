/*
 * Runs one language server as a child process and talks to it over lsp4j JSON-RPC. start builds
 * the process from the descriptor's command line and connects its stdin and stdout to a Launcher,
 * with ideClient answering the server. It then sends initialize, stores the returned capabilities,
 * server info and position encoding, sends initialized, and only after that sets isStarted.
 * Requests go through sendRequestAsync, which runs an action against the server wrapper and logs
 * any non-cancellation failure as a null result; the other send methods launch or await on top of
 * it. stop asks the server to shut down and exit, and destroys the process if it outlives the
 * wait.
 */
package dev.j_a.ide.lsp.server

import com.google.gson.reflect.TypeToken
import com.intellij.execution.process.OSProcessHandler
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerConfigurationId
import dev.j_a.ide.lsp.api.SuspendingIdeLanguageServer
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.api.descriptor.LanguageServerMessageListenerAdapter
import dev.j_a.ide.lsp.api.json.LanguageServerGson
import dev.j_a.ide.lsp.api.serverCapabilities.ServerCapabilitiesStore
import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer
import dev.j_a.ide.lsp.kotlin.services.SuspendingWorkspaceService
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import org.eclipse.lsp4j.CallHierarchyCapabilities
import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.CodeLensWorkspaceCapabilities
import org.eclipse.lsp4j.DefinitionCapabilities
import org.eclipse.lsp4j.DiagnosticWorkspaceCapabilities
import org.eclipse.lsp4j.ExecuteCommandCapabilities
import org.eclipse.lsp4j.ExecuteCommandParams
import org.eclipse.lsp4j.GeneralClientCapabilities
import org.eclipse.lsp4j.InitializeParams
import org.eclipse.lsp4j.InitializedParams
import org.eclipse.lsp4j.InlayHintWorkspaceCapabilities
import org.eclipse.lsp4j.InlineValueWorkspaceCapabilities
import org.eclipse.lsp4j.PartialResultParams
import org.eclipse.lsp4j.PublishDiagnosticsCapabilities
import org.eclipse.lsp4j.SemanticTokensWorkspaceCapabilities
import org.eclipse.lsp4j.ServerInfo
import org.eclipse.lsp4j.TextDocumentClientCapabilities
import org.eclipse.lsp4j.TypeHierarchyCapabilities
import org.eclipse.lsp4j.WindowClientCapabilities
import org.eclipse.lsp4j.WindowShowMessageRequestCapabilities
import org.eclipse.lsp4j.WorkspaceClientCapabilities
import org.eclipse.lsp4j.WorkspaceFolder
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * A server of [descriptor] run as a process and spoken to through lsp4j; [start] launches it and
 * runs the initialize handshake, [stop] ends it.
 */
class LanguageServerConfigurationImpl<T : LanguageServer>(
    override val project: Project,
    override val descriptor: LanguageServerDescriptor<T>,
    private val scope: CoroutineScope,
) : LanguageServerConfiguration<T> {
    /**
     * Built from the descriptor's server support alone; the manager's id lookups compare against
     * this value.
     */
    override val id = LanguageServerConfigurationId.create(descriptor.serverSupport)
    /**
     * Its own dispose does nothing; stop calls it before anything else.
     */
    override val disposable = Disposable {}
    /**
     * Every configuration sends this same companion object in its initialize request.
     */
    override val clientCapabilities = CLIENT_CAPABILITIES
    /**
     * Stays UTF16 until start replaces it with whatever the server's initialize result names.
     */
    override var positionEncoding = PositionEncoding.UTF16
        private set
    /**
     * lsp4jClient below returns this same object, so lsp4j and the IDE side share one client and
     * its partial-result table.
     */
    override val ideClient = IdeLanguageClientImpl(this)
    override val lsp4jClient get() = ideClient
    /**
     * Reading this before start has received the initialize result throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var serverCapabilities: ServerCapabilitiesStore
        private set
    /**
     * Null until initialize returns, and stays null if the server sends no server info.
     */
    override var serverInfo: ServerInfo? = null
        private set
    /**
     * stop reaches remoteServer only once processHandler is set, which happens just before this is
     * assigned; a failure to read it there is swallowed by stop's runCatching.
     */
    override lateinit var serverLauncher: Launcher<T>
        private set
    /**
     * Null until start launches the process; while it is null, stop returns right after disposing.
     */
    private var processHandler: OSProcessHandler? = null

    /** Set once the handshake is done. */
    @Volatile
    var isStarted = false
        private set

    /** The launcher's proxy of the server. */
    val remoteServer: T get() = serverLauncher.remoteProxy

    /**
     * ConcurrentHashMap cannot hold null values, which is why putUserData removes the key instead
     * of storing null.
     */
    private val userData = ConcurrentHashMap<Key<*>, Any>()
    private val modificationCount = AtomicLong()

    /**
     * The cast is unchecked; it holds as long as each key's value was stored through putUserData
     * with the same V.
     */
    override fun <V> getUserData(key: Key<V>): V? = @Suppress("UNCHECKED_CAST") (userData[key] as V?)

    override fun <V> putUserData(key: Key<V>, value: V?) {
        if (value == null) userData.remove(key) else userData[key] = value
    }

    override fun getModificationCount() = modificationCount.get()

    override fun incrementModificationCounter() {
        modificationCount.incrementAndGet()
    }

    override fun getServerProcess() = processHandler

    /**
     * The wrapper handed to every action run by sendRequestAsync; of the workspace calls, only
     * executeCommand is forwarded here, and it suspends on the lsp4j future instead of blocking.
     */
    override val server = object : SuspendingIdeLanguageServer<T> {
        override val workspaceService = object : SuspendingWorkspaceService {
            override suspend fun executeCommand(params: ExecuteCommandParams): Any? =
                remoteServer.workspaceService.executeCommand(params).await()
        }

        // Returns at once with an open channel; the request runs in scope, and the server's
        // partial results stream into the channel until the request ends.
        override fun <O, R : PartialResultParams> requestPartialResults(
            type: TypeToken<O>,
            params: R,
            sender: suspend (R) -> Unit
        ): Channel<O> {
            // Unlimited capacity means trySend from the client's callback never fails because the
            // channel is full.
            val channel = Channel<O>(Channel.UNLIMITED)
            val token = ideClient.workDoneSequence.nextToken()
            // The token must be on the params before sender sends them, so the server tags its
            // partial-result progress messages with it.
            params.partialResultToken = token
            val gson = LanguageServerGson.getDefaultGson()
            // Each partial result arriving under this token is written to a JSON tree and parsed
            // back as type O with the default Gson, then offered to the channel.
            ideClient.partialResults[token] = { channel.trySend(gson.fromJson(gson.toJsonTree(it), type.type)) }
            scope.launch {
                try {
                    sendRequestAsync { sender(params) }
                } finally {
                    // This runs whether the request completes, fails (sendRequestAsync then gives
                    // null) or is cancelled: the handler is removed and the channel is closed, so
                    // a consumer iterating it always ends.
                    ideClient.partialResults.remove(token)
                    channel.close()
                }
            }
            return channel
        }
    }

    /** The folders of the descriptor's provider, read in a read action. */
    fun workspaceFolders(): List<WorkspaceFolder> =
        runReadAction { descriptor.workspaceFolderProvider.findWorkspaceFolders(project) }
            .map { WorkspaceFolder(documentUri(it), it.name) }

    /** Starts the process, connects lsp4j and runs initialize and initialized. */
    suspend fun start() {
        // The working directory is the project base path; if that is null, ProcessBuilder uses the
        // IDE's own. stderr goes to the IDE's stderr, so stdout carries only JSON-RPC.
        val process = ProcessBuilder(descriptor.createCommandLine(project))
            .directory(project.basePath?.let(::File))
            .redirectError(ProcessBuilder.Redirect.INHERIT)
            .start()
        // Set before the launcher is built, so the manager's stop after a failed start can still
        // end the process.
        processHandler = OSProcessHandler(process)
        serverLauncher = Launcher.Builder<T>()
            .setLocalService(ideClient)
            .setRemoteInterface(descriptor.serverInterface)
            .setInput(process.inputStream)
            .setOutput(process.outputStream)
            .configureGson(descriptor::configureGson)
            .wrapMessages { LanguageServerMessageListenerAdapter(project, descriptor, it) }
            .create()
        // The listener thread must read responses before initialize is sent, or the await below
        // would never complete.
        serverLauncher.startListening()
        val params = InitializeParams().apply {
            // The IDE's own process id, as the initialize request expects for the client process.
            processId = ProcessHandle.current().pid().toInt()
            capabilities = clientCapabilities
            workspaceFolders = workspaceFolders()
        }
        val result = remoteServer.initialize(params).await()
        serverCapabilities = ServerCapabilitiesStore(result.capabilities)
        serverInfo = result.serverInfo
        // Passes the server's chosen encoding, which the server may omit.
        positionEncoding = PositionEncoding.of(result.capabilities.positionEncoding)
        // initialized is a notification and has no response to await; isStarted is set last, so
        // the manager's queries never return a configuration that is only half initialized.
        remoteServer.initialized(InitializedParams())
        isStarted = true
    }

    /** Sends shutdown and exit, then waits for the process to end, destroying it if it does not. */
    fun stop() {
        disposable.dispose()
        // A configuration that never launched a process has nothing more to end.
        val process = processHandler?.process ?: return
        // A timeout or failure here is swallowed, so the process is still waited on below; exit is
        // skipped when shutdown fails.
        runCatching {
            remoteServer.shutdown().get(STOP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            remoteServer.exit()
        }
        // Blocks the caller for up to five seconds for shutdown plus five more here; destroy does
        // not wait for the process to end.
        if (!process.waitFor(STOP_TIMEOUT_SECONDS, TimeUnit.SECONDS)) process.destroy()
    }

    /**
     * Fire and forget: the action's result is discarded, and failures are only logged.
     */
    override fun sendRequest(action: suspend (SuspendingLanguageServer<T>) -> Unit) {
        scope.launch { sendRequestAsync(action) }
    }

    /**
     * Null means either a failed action or an action that returned null. CancellationException is
     * rethrown so coroutine cancellation still propagates.
     */
    override suspend fun <R> sendRequestAsync(action: suspend (SuspendingLanguageServer<T>) -> R): R? =
        try {
            action(server)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            getLogger().error("Request to $descriptor failed: $e")
            null
        }

    /**
     * Runs the action against the raw lsp4j proxy instead of the suspending wrapper, with the same
     * scope and logging.
     */
    override fun sendCustomRequest(params: Any?, action: (T) -> CompletableFuture<*>) {
        sendRequest { action(remoteServer).await() }
    }

    override suspend fun <R> sendCustomRequestAsync(params: Any?, action: (T) -> CompletableFuture<R>): R? =
        sendRequestAsync { action(remoteServer).await() }

    private companion object {
        /**
         * Applies separately to the shutdown response and to the process exit wait.
         */
        const val STOP_TIMEOUT_SECONDS = 5L

        /** What the client handles. */
        val CLIENT_CAPABILITIES = ClientCapabilities().apply {
            workspace = WorkspaceClientCapabilities().apply {
                workspaceFolders = true
                executeCommand = ExecuteCommandCapabilities()
                semanticTokens = SemanticTokensWorkspaceCapabilities(true)
                codeLens = CodeLensWorkspaceCapabilities(true)
                inlayHint = InlayHintWorkspaceCapabilities(true)
                inlineValue = InlineValueWorkspaceCapabilities(true)
                diagnostics = DiagnosticWorkspaceCapabilities(true)
            }
            window = WindowClientCapabilities().apply {
                workDoneProgress = true
                showMessage = WindowShowMessageRequestCapabilities()
            }
            textDocument = TextDocumentClientCapabilities().apply {
                publishDiagnostics = PublishDiagnosticsCapabilities()
                definition = DefinitionCapabilities()
                callHierarchy = CallHierarchyCapabilities()
                typeHierarchy = TypeHierarchyCapabilities()
            }
            // Offers every PositionEncoding entry, so the server may choose any of them.
            general = GeneralClientCapabilities().apply { positionEncodings = PositionEncoding.entries.map { it.kind } }
        }
    }
}
