/*
 * Declares which languages get inlay hints; the default declares none.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.lang.Language

open class ClientInlayHintSupport {

  object Default : ClientInlayHintSupport()

  open val supportedLanguages: Set<Language> = emptySet()
}
