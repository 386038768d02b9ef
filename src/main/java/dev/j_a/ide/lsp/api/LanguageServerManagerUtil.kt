@file:JvmName("LanguageServerManagerUtil")

package dev.j_a.ide.lsp.api

import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import org.eclipse.lsp4j.services.LanguageServer

/** Finds a server configuration matching the given type. */
inline fun <reified C : LanguageServerDescriptor<S>, S : LanguageServer> LanguageServerManager.findServerConfigurations():
  Collection<LanguageServerConfiguration<S>> = findServerConfigurations(C::class.java)

/** Finds a server configuration using the given filter. */
@Suppress("FunctionName")
inline fun LanguageServerManager.findServerConfigurations(noinline filter: (LanguageServerConfiguration<*>) -> Boolean):
  Collection<LanguageServerConfiguration<*>> = serverConfigurations().filter { filter(it) }

/** Determines if a configuration existing using the given filter. */
@Suppress("FunctionName")
inline fun LanguageServerManager.hasServerConfiguration(
  noinline filter: (LanguageServerConfiguration<*>) -> Boolean
): Boolean = serverConfigurations().any { filter(it) }
