/*
 * Hook that mutates formatting options in place; the default changes nothing.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import org.eclipse.lsp4j.FormattingOptions

open class ClientFormattingSupport {

  object Default : ClientFormattingSupport()

  open fun customize(options: FormattingOptions) {}

}
