@file:JvmName("SuspendingIdeLanguageServerKt")

package dev.j_a.ide.lsp.api

import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.channels.Channel

import org.eclipse.lsp4j.PartialResultParams

/**
 * Inline helper for [SuspendingIdeLanguageServer.requestPartialResults].
 */
inline fun <reified O, R: PartialResultParams> SuspendingIdeLanguageServer<*>.requestPartialResults(
    params: R,
    noinline sender: suspend (R) -> Unit
): Channel<O> =
    requestPartialResults(object: TypeToken<O>() {}, params, sender)
