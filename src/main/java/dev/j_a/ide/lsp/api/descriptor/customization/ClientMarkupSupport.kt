/*
 * Supplies the renderer used for server markup; the default uses the shared syntax-coloring
 * Markdown renderer.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import dev.j_a.ide.lsp.api.markup.MarkupRenderer
import dev.j_a.ide.lsp.api.markup.SyntaxColoringMarkdownRenderer

open class ClientMarkupSupport {

  object Default : ClientMarkupSupport()

  open val markupRenderer: MarkupRenderer = SyntaxColoringMarkdownRenderer.Default
}
