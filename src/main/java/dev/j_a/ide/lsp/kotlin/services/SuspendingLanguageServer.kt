package dev.j_a.ide.lsp.kotlin.services

import org.eclipse.lsp4j.ExecuteCommandParams
import org.eclipse.lsp4j.services.LanguageServer

/**
 * Coroutine counterpart of [LanguageServer] of type [T].
 */
interface SuspendingLanguageServer<T : LanguageServer> {
    val workspaceService: SuspendingWorkspaceService
}

/**
 * Coroutine counterpart of [org.eclipse.lsp4j.services.WorkspaceService].
 */
interface SuspendingWorkspaceService {
    /**
     * The protocol lets a command return any value or none, hence Any?.
     */
    suspend fun executeCommand(params: ExecuteCommandParams): Any?
}
