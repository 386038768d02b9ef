/*
 * Reads localized texts from the LSPClientLibrary resource bundle through one shared
 * DynamicBundle: at once, with format arguments, or as a Supplier.
 */
package dev.j_a.ide.lsp.api

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey
import java.util.function.Supplier
import kotlin.jvm.JvmStatic

object LanguageServerMessageBundle {
  private val bundle = DynamicBundle(LanguageServerMessageBundle::class.java, "LSPClientLibrary")

  @JvmStatic
  fun i18n(@PropertyKey(resourceBundle = "LSPClientLibrary") key: String): String = bundle.getMessage(key)

  @JvmStatic
  fun i18n(@PropertyKey(resourceBundle = "LSPClientLibrary") key: String, vararg arguments: Any?): String =
    bundle.getMessage(key, *arguments)

  /**
   * The key is looked up only when get is called on the returned supplier.
   */
  @JvmStatic
  fun lazyI18n(@PropertyKey(resourceBundle = "LSPClientLibrary") key: String): Supplier<String> =
    bundle.getLazyMessage(key)
}
