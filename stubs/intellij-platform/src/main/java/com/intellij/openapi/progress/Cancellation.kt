// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/** Runs [action] in a coroutine and blocks the calling thread until it ends. */
fun <T> runBlockingCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking(block = action)
