/*
 * Defines a disposable service for adding and removing language server supports, reached through
 * the platform's service lookup.
 */
package dev.j_a.ide.lsp.api.registry

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service

import dev.j_a.ide.lsp.api.LanguageServerSupport

import kotlin.jvm.JvmStatic

interface LanguageServerSupportRegistry : Disposable {

    fun register(languageServerSupport: LanguageServerSupport)

    fun remove(languageServerSupport: LanguageServerSupport)

    companion object {
        // JvmStatic lets Java callers call LanguageServerSupportRegistry.getInstance() directly.
        @JvmStatic
        fun getInstance() = service<LanguageServerSupportRegistry>()
    }

}
