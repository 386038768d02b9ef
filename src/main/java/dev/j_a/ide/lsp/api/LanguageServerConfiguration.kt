package dev.j_a.ide.lsp.api

import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.util.UserDataHolderEx
import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeature
import dev.j_a.ide.lsp.api.clientCapabilities.contains
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.api.serverCapabilities.ServerCapabilitiesStore
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeature
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatureWithValue
import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.ServerInfo
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageClient
import org.eclipse.lsp4j.services.LanguageServer
import java.util.concurrent.CompletableFuture

/**
 * Represents the configuration that a [LanguageServer] is launched with.
 */
interface LanguageServerConfiguration<T : LanguageServer> : UserDataHolderEx, ModificationTracker {
  val id: LanguageServerConfigurationId
  fun incrementModificationCounter()
  fun getLanguageServerSupport(): LanguageServerSupport = descriptor.serverSupport

  val descriptor: LanguageServerDescriptor<T>

  val project: Project
  val disposable: Disposable

  val clientCapabilities: ClientCapabilities
  val positionEncoding: PositionEncoding
  val ideClient: IdeLanguageClient
  val lsp4jClient: LanguageClient
  val server: SuspendingIdeLanguageServer<T>
  val serverCapabilities: ServerCapabilitiesStore
  val serverInfo: ServerInfo?

  val serverLauncher: Launcher<out LanguageServer>

  fun getLogger(): Logger = descriptor.serverSupport.logger
  /**
   * Defaults to none; configurations without a process handler yield a null pid.
   */
  fun getServerProcess(): ProcessHandler? = null
  /**
   * Null unless the handler is an OSProcessHandler with a live process.
   */
  fun getServerProcessPid() = (getServerProcess() as? OSProcessHandler)?.process?.pid()

  /**
   * Checks if a language server has a specific [ClientFeature] or [ServerFeature].
   *
   * @param file - The file to check support for
   * @param serverFeature - The server capability to check, null for none
   * @param clientFeature - The client capability to check, null for none
   * @return true if the feature is supported, false otherwise
   */
  fun isSupported(file: VirtualFile?, serverFeature: ServerFeature?, clientFeature: ClientFeature?): Boolean {
    // At least one argument must be non-null; a call with all three null is a caller error,
    // checked only when assertions are enabled.
    assert(file != null || serverFeature != null || clientFeature != null)
    // A file must pass both the file system check and the per-file check of the descriptor before
    // any feature is considered.
    if (file != null && (!this.descriptor.isSupported(file.fileSystem) || !this.descriptor.isSupported(file))) {
      return false
    }

    // A null result from contains counts as not rejected; only an explicit false fails this check.
    if (
      clientFeature != null &&
        (clientCapabilities.contains(clientFeature) == false || !this.descriptor.isSupported(clientFeature))
    ) {
      return false
    }

    // The server feature decides last, and its result is returned directly, so it may still reject
    // a file that passed the earlier checks.
    if (serverFeature != null) {
      // Without a file there is no language id, and the feature sees null for both.
      val languageId = if (file != null) descriptor.getLanguageId(file) else null
      return serverFeature.isAvailable(this.serverCapabilities, file, languageId)
    }
    // Reached when file and client checks passed and no server feature was requested.
    return true
  }

  /**
   * Gets a server capability value if the server supports it.
   *
   * @param file - The file to check support for
   * @param serverFeature - The server capability to check
   * @param clientFeature - The client capability to check, null for none
   * @return the value of type [T] or null if the feature is not supported
   */
  fun <T> getValueIfSupported(
    file: VirtualFile?,
    serverFeature: ServerFeatureWithValue<T>,
    clientFeature: ClientFeature?,
  ): T? {
    if (!this.isSupported(file, serverFeature, clientFeature)) {
      return null
    }
    // The language id is looked up again here because isSupported does not return it.
    val languageId = if (file != null) descriptor.getLanguageId(file) else null
    return serverFeature.getValue(serverCapabilities, file, languageId)
  }

  /** Asynchronously sends a request to a [LanguageServer]. */
  fun sendRequest(action: suspend (SuspendingLanguageServer<T>) -> Unit)

  /** Asynchronously sends a request to a [LanguageServer]. */
  suspend fun <R> sendRequestAsync(action: suspend (SuspendingLanguageServer<T>) -> R): R?

  /** Asynchronously sends a request to a [LanguageServer]. */
  fun sendCustomRequest(params: Any? = null, action: (T) -> CompletableFuture<*>)

  /** Asynchronously sends a request to a [LanguageServer]. */
  suspend fun <R> sendCustomRequestAsync(params: Any? = null, action: (T) -> CompletableFuture<R>): R?
}
