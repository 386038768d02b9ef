/*
 * Wraps a string ID in an inline value class, with a static factory for Java.
 */
package dev.j_a.ide.lsp.api

/**
 * An ID identifying a [LanguageServerSupport].
 */
@JvmInline
value class LanguageServerSupportId(
    val id: String
) {
    companion object {
        @JvmStatic
        fun of(id: String): LanguageServerSupportId = LanguageServerSupportId(id)
    }
}
