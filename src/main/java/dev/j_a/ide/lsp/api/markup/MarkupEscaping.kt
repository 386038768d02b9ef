@file:JvmName("MarkupEscaping")

package dev.j_a.ide.lsp.api.markup

import com.google.common.html.HtmlEscapers

/**
 * Escapes a string for HTML.
 */
public fun String.escapeForHtml(): String =
  HtmlEscapers.htmlEscaper().escape(this)
