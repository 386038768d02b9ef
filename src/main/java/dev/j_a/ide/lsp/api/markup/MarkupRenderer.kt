package dev.j_a.ide.lsp.api.markup

/**
 * Renders the markup content a server sends, such as documentation.
 */
interface MarkupRenderer
