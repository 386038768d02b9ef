package dev.j_a.ide.lsp.api.statusBar

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.LanguageServerMessageBundle

/**
 * An action to stop a language server associated with the given configuration.
 * This action is typically used in the context of a project to stop language servers when no longer needed.
 */
class StopLanguageServerAction(
    val project: Project,
    val configuration: LanguageServerConfiguration<*>,
) : AnAction(
    LanguageServerMessageBundle.i18n(
        "statusBar.widgetFactory.action.stopServer.text"
    ),
    null, AllIcons.Actions.Suspend,
) {

    /**
     * Performs the action of stopping the language server.
     * It uses the language server manager for the project to stop the server associated with the given configuration.
     */
    override fun actionPerformed(e: AnActionEvent) {
        // Delegates to the project's manager, which stops the server for this configuration; the
        // action keeps no state of its own.
        LanguageServerManager.getInstance(project).stopServer(configuration)
    }

}
