package dev.j_a.ide.lsp.api.json

import com.google.gson.Gson

import org.eclipse.lsp4j.jsonrpc.json.MessageJsonHandler

/**
 * Gson configured with lsp4j's type adapters, as lsp4j reads and writes the protocol's messages.
 */
object LanguageServerGson {
    /**
     * Built on first use and then shared; no JSON-RPC methods are registered with it.
     */
    private val gson: Gson by lazy { MessageJsonHandler(emptyMap()).gson }

    @JvmStatic
    fun getDefaultGson(): Gson = gson
}
