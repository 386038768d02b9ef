/*
 * Gives language server supports a base that turns a string id into a LanguageServerSupportId and
 * supplies a shared logger, the application coroutine scope and the owning plugin's descriptor.
 * Equality and hashing depend only on id, so two instances with the same id compare equal.
 */
package dev.j_a.ide.lsp.api

import com.intellij.ide.plugins.cl.PluginAwareClassLoader
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.PluginDescriptor
import dev.j_a.ide.lsp.lifecycle.LifecycleService
import kotlinx.coroutines.CoroutineScope
import javax.swing.Icon

abstract class BaseLanguageServerSupport
@JvmOverloads
constructor(
  id: String,
  override val displayName: String,
  override val serverTypeIcon: Icon? = null,
) : LanguageServerSupport {
  override val id: LanguageServerSupportId = LanguageServerSupportId.of(id)
  override val logger: Logger = Logger.getInstance(BaseLanguageServerSupport::class.java)
  // Resolved lazily, so the scope is fetched only on first access.
  override val pluginScope: CoroutineScope by lazy { LifecycleService.applicationScope() }

  override val pluginDescriptor: PluginDescriptor
    get() {
      // Fails with an error when this class was not loaded by a plugin-aware class loader.
      val classLoader =
        this.javaClass.classLoader as? PluginAwareClassLoader
          ?: error("Unable to find plugin ID by classloader of ${this.javaClass.name}")
      return classLoader.pluginDescriptor
    }

  override fun equals(other: Any?): Boolean {
    if (other == null) return false
    if (other === this) return true
    if (other !is LanguageServerSupport) return false
    return this.id == other.id
  }

  override fun hashCode(): Int = this.id.hashCode() * 32

  override fun toString() = "LanguageServerSupport($id)"
}
