// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager

/** The application service of type T; throws when there is none. */
inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().service()

/** The service of type T in this application or project; throws when there is none. */
inline fun <reified T : Any> ComponentManager.service(): T =
  getService(T::class.java) ?: error("No service ${T::class.java.name} in $this")
