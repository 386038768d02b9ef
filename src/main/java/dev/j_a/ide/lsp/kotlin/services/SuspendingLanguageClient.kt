package dev.j_a.ide.lsp.kotlin.services

/**
 * Coroutine counterpart of [org.eclipse.lsp4j.services.LanguageClient].
 */
interface SuspendingLanguageClient
