/*
 * Adds type hierarchy to the generic hierarchy contract, with hooks that tell interfaces apart,
 * give qualified names and allow deletion. The static helpers select the language server
 * configuration. Each helper reduces an element or an action data context to a project and a
 * virtual file. It then returns the first configuration that supports the type hierarchy prepare
 * request on the server side and the type hierarchy capability on the client side, or null.
 */
package dev.j_a.ide.lsp.api.features.hierarchy.typeHierarchy

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.psi.PsiElement

import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeatures
import dev.j_a.ide.lsp.api.features.hierarchy.LanguageServerHierarchySupport
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatures

interface LanguageServerTypeHierarchySupport : LanguageServerHierarchySupport {

    fun isInterface(psiElement: PsiElement): Boolean

    fun getQualifiedName(psiElement: PsiElement): String?

    fun canBeDeleted(psiElement: PsiElement): Boolean {
        return false
    }

    /**
     * Finds the first server configuration supporting type hierarchy for the given target.
     */
    companion object {
        @JvmStatic
        fun find(targetElement: PsiElement): LanguageServerConfiguration<*>? {
            val project = targetElement.project
            // If the containing file has no virtual file, the lookup returns null without checking
            // any configuration.
            val file = targetElement.containingFile.virtualFile ?: return null

            // Iteration order decides which configuration wins when several support type hierarchy
            // for the same file.
            return LanguageServerManager.getInstance(project).serverConfigurations().firstOrNull {
                it.isSupported(
                    file,
                    ServerFeatures.TextDocument.typeHierarchyPrepare,
                    ClientFeatures.TextDocument.typeHierarchy
                )
            }
        }

        @JvmStatic
        fun find(context: DataContext): LanguageServerConfiguration<*>? {
            // If the data context has no project or no file, the lookup returns null immediately.
            val project = CommonDataKeys.PROJECT.getData(context) ?: return null
            val file = CommonDataKeys.VIRTUAL_FILE.getData(context) ?: return null

            return LanguageServerManager.getInstance(project).serverConfigurations().firstOrNull {
                it.isSupported(
                    file,
                    ServerFeatures.TextDocument.typeHierarchyPrepare,
                    ClientFeatures.TextDocument.typeHierarchy
                )
            }
        }
    }
}
