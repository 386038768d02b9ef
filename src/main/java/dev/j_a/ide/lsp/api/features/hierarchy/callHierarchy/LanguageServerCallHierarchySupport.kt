/*
 * Adds call hierarchy to the generic hierarchy contract, with static helpers that pick the
 * language server configuration to use. Both helpers reduce their input to a project and a virtual
 * file. They then scan the project's server configurations and return the first one that supports
 * the call hierarchy prepare request on the server side and the call hierarchy capability on the
 * client side. They return null when no file can be found or no configuration qualifies.
 */
package dev.j_a.ide.lsp.api.features.hierarchy.callHierarchy

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.psi.PsiElement

import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeatures
import dev.j_a.ide.lsp.api.features.hierarchy.LanguageServerHierarchySupport
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatures

interface LanguageServerCallHierarchySupport : LanguageServerHierarchySupport {
    /**
     * Finds the first server configuration supporting call hierarchy for the given target.
     */
    companion object {
        @JvmStatic
        fun find(targetElement: PsiElement): LanguageServerConfiguration<*>? {
            val project = targetElement.project
            // If the containing file has no virtual file, no configuration can be matched, so the
            // lookup returns null.
            val file = targetElement.containingFile.virtualFile ?: return null

            // Configurations are checked in the order the manager returns them, so when several
            // qualify, the first one wins.
            return LanguageServerManager.getInstance(project).serverConfigurations().firstOrNull {
                it.isSupported(
                    file,
                    ServerFeatures.TextDocument.callHierarchyPrepare,
                    ClientFeatures.TextDocument.callHierarchy
                )
            }
        }

        @JvmStatic
        fun find(context: DataContext): LanguageServerConfiguration<*>? {
            // If either the project or the file is missing from the context, the lookup returns
            // null before any configuration is checked.
            val project = CommonDataKeys.PROJECT.getData(context) ?: return null
            val file = CommonDataKeys.VIRTUAL_FILE.getData(context) ?: return null

            return LanguageServerManager.getInstance(project).serverConfigurations().firstOrNull {
                it.isSupported(
                    file,
                    ServerFeatures.TextDocument.callHierarchyPrepare,
                    ClientFeatures.TextDocument.callHierarchy
                )
            }
        }
    }
}
