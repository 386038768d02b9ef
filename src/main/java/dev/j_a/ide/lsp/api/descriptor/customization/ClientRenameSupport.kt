/*
 * Validates a new rename name: any non-empty name without whitespace passes with a null message.
 * Otherwise a localized invalid-name error is returned, so "foo bar" fails.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import dev.j_a.ide.lsp.api.LanguageServerMessageBundle

import org.intellij.markdown.html.isWhitespace

open class ClientRenameSupport {

  object Default : ClientRenameSupport()

  open fun getValidationMessage(oldName: String, newName: String): String? =
    if (newName.isNotEmpty() && !newName.any { c -> c.isWhitespace() }) {
      null
    } else {
      LanguageServerMessageBundle.i18n("rename.dialog.error.invalidName")
    }
}
