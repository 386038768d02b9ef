/*
 * Names the protocol's semantic token types and records each one in an ordered set, which
 * registeredTypes hands out.
 */
package dev.j_a.ide.lsp.api.semanticTokens

/**
 * A semantic token type, named as the protocol names it.
 */
@JvmInline
value class SemanticTokenType(val name: String)

/**
 * The semantic token types the client registers with servers.
 */
@Suppress("ObjectPropertyName")
object SemanticTokenTypes {
    /**
     * Must be declared before the vals below, because object properties initialize top to bottom
     * and register would otherwise meet a set that does not exist yet.
     */
    private val registered = LinkedHashSet<SemanticTokenType>()

    /**
     * A repeated name is kept once, since value classes compare by name.
     */
    private fun register(name: String) = SemanticTokenType(name).also { registered += it }

    val `class` = register("class")
    val `comment` = register("comment")
    val `decorator` = register("decorator")
    val `enum` = register("enum")
    val `enumMember` = register("enumMember")
    val `event` = register("event")
    val `function` = register("function")
    val `interface` = register("interface")
    val `keyword` = register("keyword")
    val `label` = register("label")
    val `macro` = register("macro")
    val `method` = register("method")
    val `number` = register("number")
    val `operator` = register("operator")
    val `parameter` = register("parameter")
    val `property` = register("property")
    val `string` = register("string")
    val `type` = register("type")
    val `typeParameter` = register("typeParameter")
    val `variable` = register("variable")

    /**
     * Returns the set itself, which is complete once the object has initialized.
     */
    @JvmStatic
    fun registeredTypes(): Set<SemanticTokenType> = registered
}
