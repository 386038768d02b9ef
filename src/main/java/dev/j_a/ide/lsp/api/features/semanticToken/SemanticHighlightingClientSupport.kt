package dev.j_a.ide.lsp.api.features.semanticToken

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.psi.PsiFile

import dev.j_a.ide.lsp.api.semanticTokens.SemanticTokenModifier
import dev.j_a.ide.lsp.api.semanticTokens.SemanticTokenType

/**
 * Defines which [SemanticTokenType]s and [SemanticTokenModifier]s a client supports and maps
 * them to the [TextAttributesKey]s used for highlighting.
 */
interface SemanticHighlightingClientSupport {

  /** Allows to opt out for single files. */
  fun isSupported(@Suppress("unused") file: PsiFile): Boolean = true

  /** [SemanticTokenType]s supported by the client. */
  val supportedTokenTypes: Set<SemanticTokenType>

  /** [SemanticTokenModifier]s supported by the client. */
  val supportedTokenModifiers: Set<SemanticTokenModifier>

  /**
   * Returns a [TextAttributesKey], that applies to the combination of the given [SemanticTokenType]
   * and [SemanticTokenModifier]s, or `null` if no key can be assigned.
   */
  fun findTextAttributesWithModifiers(
    token: SemanticTokenType,
    modifiers: Set<SemanticTokenModifier>
  ): TextAttributesKey?
}
