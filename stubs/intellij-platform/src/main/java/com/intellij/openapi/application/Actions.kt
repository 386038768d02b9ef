// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.application

import com.intellij.openapi.util.ThrowableComputable

/** Runs [action] inside a read action. */
fun <T> runReadAction(action: () -> T): T =
  ApplicationManager.getApplication().runReadAction(ThrowableComputable<T, RuntimeException> { action() })
