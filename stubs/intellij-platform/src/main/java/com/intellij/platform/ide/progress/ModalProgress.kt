// A stand-in for the IntelliJ Platform.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/** Runs [action] in a coroutine while the UI thread waits; the stand-in shows no dialog and blocks. */
fun <T> runWithModalProgressBlocking(project: Project, title: String, action: suspend CoroutineScope.() -> T): T =
  runBlocking(block = action)
