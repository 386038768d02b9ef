package dev.j_a.ide.lsp.lifecycle

import com.intellij.openapi.components.service

import kotlinx.coroutines.CoroutineScope

/**
 * Application service that owns the coroutine scope of the plug-in bundling this library; the host
 * cancels the scope when the plug-in is unloaded.
 */
class LifecycleService(private val scope: CoroutineScope) {
    companion object {
        /**
         * Work launched in this scope stops when the plug-in unloads.
         */
        @JvmStatic
        fun applicationScope(): CoroutineScope = service<LifecycleService>().scope
    }
}
