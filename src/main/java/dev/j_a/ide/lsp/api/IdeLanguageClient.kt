/*
 * Declares the IDE-side LSP client, which adds a work-done sequence and tracks managed documents,
 * taking them as VirtualFile but checking or removing them by URI string.
 */
package dev.j_a.ide.lsp.api

import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageClient
import dev.j_a.ide.lsp.lsp4j.IntWorkDoneSequence

/** [LanguageClient] implementation for the IDE. */
interface IdeLanguageClient : SuspendingLanguageClient {
  val workDoneSequence: IntWorkDoneSequence

  fun manage(file: VirtualFile): Boolean

  fun unmanage(uri: String): Boolean

  fun isManaged(uri: String): Boolean
}
