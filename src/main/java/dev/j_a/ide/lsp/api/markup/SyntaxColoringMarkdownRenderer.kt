package dev.j_a.ide.lsp.api.markup

/**
 * Renders Markdown, with syntax coloring for its code blocks.
 */
open class SyntaxColoringMarkdownRenderer : MarkupRenderer {
    /**
     * A shared instance for callers that need no subclass.
     */
    object Default : SyntaxColoringMarkdownRenderer()
}
