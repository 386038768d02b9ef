/*
 * Maps LSP semantic token types and their modifiers to IntelliJ's default highlighter colour keys.
 * findTextAttributesWithModifiers chooses by modifier for the class, interface, function, method,
 * property and variable token types. Every other type is looked up in defaultTextAttributes, and a
 * type missing from that map gives null. The supported type and modifier sets are read from the
 * SemanticTokenTypes and SemanticTokenModifiers registries.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors
import com.intellij.openapi.editor.colors.TextAttributesKey

import dev.j_a.ide.lsp.api.features.semanticToken.SemanticHighlightingClientSupport
import dev.j_a.ide.lsp.api.semanticTokens.SemanticTokenModifier
import dev.j_a.ide.lsp.api.semanticTokens.SemanticTokenModifiers
import dev.j_a.ide.lsp.api.semanticTokens.SemanticTokenType
import dev.j_a.ide.lsp.api.semanticTokens.SemanticTokenTypes

public open class DefaultSemanticHighlightingSupport : SemanticHighlightingClientSupport {

    /**
     * Holds the fallback keys for token types that have no modifier-based branch. Modifiers are
     * ignored here, so a keyword with any modifiers still maps to KEYWORD.
     */
    private val defaultTextAttributes: Map<SemanticTokenType, TextAttributesKey> = mapOf(
        SemanticTokenTypes.`comment` to DefaultLanguageHighlighterColors.DOC_COMMENT,
        SemanticTokenTypes.`decorator` to DefaultLanguageHighlighterColors.METADATA,
        SemanticTokenTypes.`enum` to DefaultLanguageHighlighterColors.CLASS_NAME,
        SemanticTokenTypes.`enumMember` to DefaultLanguageHighlighterColors.STATIC_FIELD,
        SemanticTokenTypes.`event` to DefaultLanguageHighlighterColors.PREDEFINED_SYMBOL,
        SemanticTokenTypes.`keyword` to DefaultLanguageHighlighterColors.KEYWORD,
        SemanticTokenTypes.`macro` to DefaultLanguageHighlighterColors.METADATA,
        SemanticTokenTypes.`number` to DefaultLanguageHighlighterColors.NUMBER,
        SemanticTokenTypes.`operator` to DefaultLanguageHighlighterColors.OPERATION_SIGN,
        SemanticTokenTypes.`parameter` to DefaultLanguageHighlighterColors.PARAMETER,
        SemanticTokenTypes.`property` to DefaultLanguageHighlighterColors.INSTANCE_FIELD,
        SemanticTokenTypes.`string` to DefaultLanguageHighlighterColors.STRING,
        SemanticTokenTypes.`type` to DefaultLanguageHighlighterColors.CLASS_NAME,
        SemanticTokenTypes.`typeParameter` to DefaultLanguageHighlighterColors.PARAMETER,
        SemanticTokenTypes.`variable` to DefaultLanguageHighlighterColors.GLOBAL_VARIABLE,
        SemanticTokenTypes.`label` to DefaultLanguageHighlighterColors.LABEL,
    )

    /**
     * Both sets are getters, so each read queries the registry again and reflects whatever is
     * registered at that moment.
     */
    override val supportedTokenModifiers: Set<SemanticTokenModifier> get() = SemanticTokenModifiers.registeredModifiers()
    override val supportedTokenTypes: Set<SemanticTokenType> get() = SemanticTokenTypes.registeredTypes()
    override fun findTextAttributesWithModifiers(
        token: SemanticTokenType,
        modifiers: Set<SemanticTokenModifier>
    ): TextAttributesKey? = when (token) {
        // A class token with declaration or definition is a name; anything else is a use. For
        // example, {declaration} gives CLASS_NAME and {} gives CLASS_REFERENCE.
        SemanticTokenTypes.`class` -> when {
            modifiers.contains(SemanticTokenModifiers.declaration) -> DefaultLanguageHighlighterColors.CLASS_NAME
            modifiers.contains(SemanticTokenModifiers.definition) -> DefaultLanguageHighlighterColors.CLASS_NAME
            else -> DefaultLanguageHighlighterColors.CLASS_REFERENCE
        }
        // Uses of an interface share CLASS_REFERENCE with classes; only declarations get the
        // interface-specific key.
        SemanticTokenTypes.`interface` -> when {
            modifiers.contains(SemanticTokenModifiers.declaration) -> DefaultLanguageHighlighterColors.INTERFACE_NAME
            modifiers.contains(SemanticTokenModifiers.definition) -> DefaultLanguageHighlighterColors.INTERFACE_NAME
            else -> DefaultLanguageHighlighterColors.CLASS_REFERENCE
        }
        SemanticTokenTypes.`function`, SemanticTokenTypes.`method` ->
            when {
                // This check comes first, so a call to a static function with {static} gives
                // FUNCTION_CALL and not STATIC_METHOD. {declaration, static} gives STATIC_METHOD,
                // and {declaration} alone gives FUNCTION_DECLARATION.
                !modifiers.contains(SemanticTokenModifiers.declaration) &&
                        !modifiers.contains(SemanticTokenModifiers.definition) -> DefaultLanguageHighlighterColors.FUNCTION_CALL
                modifiers.contains(SemanticTokenModifiers.`static`) -> DefaultLanguageHighlighterColors.STATIC_METHOD
                // Declarations carrying defaultLibrary are shown with the static method colour as
                // well.
                modifiers.contains(SemanticTokenModifiers.defaultLibrary) -> DefaultLanguageHighlighterColors.STATIC_METHOD
                else -> DefaultLanguageHighlighterColors.FUNCTION_DECLARATION
            }
        SemanticTokenTypes.`property` ->
            when {
                // Declarations split only on static: {definition, static} gives STATIC_FIELD and
                // {declaration} gives INSTANCE_FIELD.
                modifiers.contains(SemanticTokenModifiers.declaration) ||
                        modifiers.contains(SemanticTokenModifiers.definition) ->
                    if (modifiers.contains(SemanticTokenModifiers.`static`))
                        DefaultLanguageHighlighterColors.STATIC_FIELD
                    else
                        DefaultLanguageHighlighterColors.INSTANCE_FIELD

                else ->
                    when {
                        // For property uses, readonly is checked before modification, so
                        // {readonly, modification} gives CONSTANT. The modification case and the
                        // fallback give the same key.
                        modifiers.contains(SemanticTokenModifiers.readonly) -> DefaultLanguageHighlighterColors.CONSTANT
                        modifiers.contains(SemanticTokenModifiers.modification) -> DefaultLanguageHighlighterColors.INSTANCE_FIELD
                        else -> DefaultLanguageHighlighterColors.INSTANCE_FIELD
                    }
            }
        SemanticTokenTypes.`variable` ->
            when {
                // Declaration modifiers are not checked for variables. Readonly wins, so
                // {readonly, modification} gives CONSTANT, {modification} gives
                // REASSIGNED_LOCAL_VARIABLE and {} gives GLOBAL_VARIABLE.
                modifiers.contains(SemanticTokenModifiers.readonly) -> DefaultLanguageHighlighterColors.CONSTANT
                modifiers.contains(SemanticTokenModifiers.modification) -> DefaultLanguageHighlighterColors.REASSIGNED_LOCAL_VARIABLE
                else -> DefaultLanguageHighlighterColors.GLOBAL_VARIABLE
            }
        else -> defaultTextAttributes[token]
    }
}
