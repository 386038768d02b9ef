package dev.j_a.ide.lsp.api

import com.google.gson.reflect.TypeToken

import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer

import kotlinx.coroutines.channels.Channel

import org.eclipse.lsp4j.PartialResultParams
import org.eclipse.lsp4j.services.LanguageServer

/**
 * Coroutine counterpart of [org.eclipse.lsp4j.services.LanguageServer].
 * Adds some functionality useful for IDEs.
 */
interface SuspendingIdeLanguageServer<T: LanguageServer> : SuspendingLanguageServer<T> {
    /**
     * Sends a request with [params] via [sender] and returns its partial results from a [Channel].
     */
    fun <O, R: PartialResultParams> requestPartialResults(
        type: TypeToken<O>,
        params: R,
        sender: suspend (R) -> Unit
    ): Channel<O>
}

/**
 * Inline helper for [SuspendingIdeLanguageServer.requestPartialResults].
 */
inline fun <reified O, R: PartialResultParams> SuspendingIdeLanguageServer<*>.requestPartialResults(
    params: R,
    noinline sender: suspend (R) -> Unit
): Channel<O> =
    requestPartialResults(object: TypeToken<O>() {}, params, sender)
