package dev.j_a.ide.lsp.api.semanticTokens

/**
 * A semantic token modifier, named as the protocol names it.
 */
@JvmInline
value class SemanticTokenModifier(val name: String)

/**
 * The semantic token modifiers the client registers with servers.
 */
@Suppress("ObjectPropertyName")
object SemanticTokenModifiers {
    /**
     * Must stay above the properties: each property adds to it while the object initializes. A
     * LinkedHashSet keeps declaration order.
     */
    private val registered = LinkedHashSet<SemanticTokenModifier>()

    private fun register(name: String) = SemanticTokenModifier(name).also { registered += it }

    val declaration = register("declaration")
    val definition = register("definition")
    val `static` = register("static")
    val defaultLibrary = register("defaultLibrary")
    val readonly = register("readonly")
    val modification = register("modification")

    @JvmStatic
    fun registeredModifiers(): Set<SemanticTokenModifier> = registered
}
