/*
 * Acts as the lsp4j client of one running server and as the IDE's handle on it. It tracks which
 * document URIs are open on the server, sending didOpen and didClose once per URI through the
 * configuration's remote proxy. Diagnostics and refresh requests from the server are published
 * synchronously on the project's message bus. Messages become notifications or log lines according
 * to the descriptor's customization, and $/progress values go to receivers registered in
 * partialResults. Requests the client does not act on are answered at once with completed futures.
 */
package dev.j_a.ide.lsp.server

import com.intellij.notification.NotificationType
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.api.IdeLanguageClient
import dev.j_a.ide.lsp.api.client.LanguageServerPushDiagnosticsListener
import dev.j_a.ide.lsp.api.client.LanguageServerRefreshListener
import dev.j_a.ide.lsp.api.client.LanguageServerRefreshListener.EditorRefreshReason
import dev.j_a.ide.lsp.api.descriptor.customization.ClientWindowUserInterfaceSupport.LanguageServerMessageGroupType
import dev.j_a.ide.lsp.api.descriptor.customization.ClientWindowUserInterfaceSupport.MessageDisplayType
import dev.j_a.ide.lsp.lsp4j.IntWorkDoneSequence
import org.eclipse.lsp4j.ApplyWorkspaceEditParams
import org.eclipse.lsp4j.ApplyWorkspaceEditResponse
import org.eclipse.lsp4j.DidCloseTextDocumentParams
import org.eclipse.lsp4j.DidOpenTextDocumentParams
import org.eclipse.lsp4j.MessageActionItem
import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.MessageType
import org.eclipse.lsp4j.ProgressParams
import org.eclipse.lsp4j.PublishDiagnosticsParams
import org.eclipse.lsp4j.ShowMessageRequestParams
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.TextDocumentItem
import org.eclipse.lsp4j.WorkDoneProgressCreateParams
import org.eclipse.lsp4j.WorkspaceFolder
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageClient
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/** The document URI of [file], as the client sends it to servers. */
internal fun documentUri(file: VirtualFile): String = file.toNioPath().toUri().toString()

/**
 * The client side of one running server: the files it manages and what the server sends, handed to
 * the project's listeners.
 */
class IdeLanguageClientImpl(private val configuration: LanguageServerConfigurationImpl<*>) :
    IdeLanguageClient, LanguageClient {
    // Work-done tokens from this sequence count up from 1 and never repeat within this client.
    override val workDoneSequence = IntWorkDoneSequence()

    // Holds the URIs that were sent didOpen with no didClose since. The concurrent set's add and
    // remove decide alone which caller sends the notification.
    private val managedUris = ConcurrentHashMap.newKeySet<String>()

    /** Receivers of the `$/progress` values of partial-result tokens. */
    internal val partialResults = ConcurrentHashMap<Either<String, Int>, (Any) -> Unit>()

    // Read through the configuration on each use.
    private val descriptor get() = configuration.descriptor
    private val bus get() = configuration.project.messageBus

    // Returns false without notifying when the URI is already managed. Adding first means two
    // callers cannot both send didOpen.
    override fun manage(file: VirtualFile): Boolean {
        val uri = documentUri(file)
        if (!managedUris.add(uri)) return false
        // Sends the document's text when a document exists, and empty text otherwise; the version
        // starts at 0.
        val text = FileDocumentManager.getInstance().getDocument(file)?.text ?: ""
        configuration.remoteServer.textDocumentService.didOpen(
            DidOpenTextDocumentParams(TextDocumentItem(uri, descriptor.getLanguageId(file), 0, text))
        )
        return true
    }

    // Mirrors manage: only a managed URI gets didClose, and only once.
    override fun unmanage(uri: String): Boolean {
        if (!managedUris.remove(uri)) return false
        configuration.remoteServer.textDocumentService.didClose(DidCloseTextDocumentParams(TextDocumentIdentifier(uri)))
        return true
    }

    // Matches the exact string built by documentUri, so the same file spelled as another URI does
    // not count as managed.
    override fun isManaged(uri: String) = uri in managedUris

    override fun workspaceFolders(): CompletableFuture<List<WorkspaceFolder>> =
        CompletableFuture.completedFuture(configuration.workspaceFolders())

    // Listeners hear each report in two passes: every receivedPushDiagnostics call runs before any
    // afterReceivedPushDiagnostics call.
    override fun publishDiagnostics(diagnostics: PublishDiagnosticsParams) {
        val publisher = bus.syncPublisher(LanguageServerPushDiagnosticsListener.TOPIC)
        publisher.receivedPushDiagnostics(configuration, diagnostics)
        publisher.afterReceivedPushDiagnostics(configuration, diagnostics)
    }

    override fun refreshSemanticTokens() = refresh(EditorRefreshReason.SemanticTokens)

    override fun refreshCodeLenses() = refresh(EditorRefreshReason.CodeLenses)

    override fun refreshInlayHints() = refresh(EditorRefreshReason.InlayHints)

    // The protocol's inline values map to the InlayValues reason.
    override fun refreshInlineValues() = refresh(EditorRefreshReason.InlayValues)

    override fun refreshDiagnostics() = refresh(EditorRefreshReason.WorkspaceDiagnostics)

    // The sync publisher returns only after the listeners have run, so the server gets its answer
    // after both passes.
    private fun refresh(reason: EditorRefreshReason): CompletableFuture<Void> {
        val publisher = bus.syncPublisher(LanguageServerRefreshListener.TOPIC)
        publisher.refreshRequested(configuration, reason, null)
        publisher.afterRefreshRequested(configuration, reason, null)
        return CompletableFuture.completedFuture(null)
    }

    override fun showMessage(messageParams: MessageParams) {
        val support = descriptor.clientCustomization.windowUserInterfaceSupport
        // Suppressed messages are dropped before any notification is built.
        if (support.getMessageType(messageParams) == MessageDisplayType.Suppressed) return
        // Info, Log and any other type are shown as information.
        val type = when (messageParams.type) {
            MessageType.Error -> NotificationType.ERROR
            MessageType.Warning -> NotificationType.WARNING
            else -> NotificationType.INFORMATION
        }
        support.getMessageGroup(LanguageServerMessageGroupType.ShowMessage)
            .createNotification(descriptor.serverSupport.displayName, messageParams.message, type)
            .notify(configuration.project)
    }

    /** Shown as [showMessage]; no action is chosen. */
    override fun showMessageRequest(requestParams: ShowMessageRequestParams): CompletableFuture<MessageActionItem?> {
        // The request params extend MessageParams, so the same suppression and grouping apply, and
        // the offered actions are not shown.
        showMessage(requestParams)
        return CompletableFuture.completedFuture(null)
    }

    override fun logMessage(message: MessageParams) {
        // The level follows the message type, with Log and unknown types going to debug.
        val logger = descriptor.serverSupport.logger
        when (message.type) {
            MessageType.Error -> logger.error(message.message)
            MessageType.Warning -> logger.warn(message.message)
            MessageType.Info -> logger.info(message.message)
            else -> logger.debug(message.message)
        }
    }

    // Telemetry events are ignored.
    override fun telemetryEvent(`object`: Any?) {}

    /** Answered as not applied, as the client does not announce workspace.applyEdit; a server given an error may stall. */
    override fun applyEdit(params: ApplyWorkspaceEditParams): CompletableFuture<ApplyWorkspaceEditResponse> =
        CompletableFuture.completedFuture(ApplyWorkspaceEditResponse(false))

    // Accepts every token without recording it.
    override fun createProgress(params: WorkDoneProgressCreateParams): CompletableFuture<Void> =
        CompletableFuture.completedFuture(null)

    override fun notifyProgress(params: ProgressParams) {
        // Only tokens with a registered receiver are delivered, and progress for any other token
        // is dropped. The receiver gets whichever side of the value's Either is present.
        partialResults[params.token]?.invoke(params.value.get())
    }
}
