package dev.j_a.ide.lsp.api.statusBar

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.LanguageServerMessageBundle

/**
 * An action to restart a language server associated with the given configuration.
 * This action is typically used in the context of a project to restart language servers when needed.
 */
class RestartLanguageServerAction(
    val project: Project,
    val configuration: LanguageServerConfiguration<*>,
) : AnAction(
    LanguageServerMessageBundle.i18n(
        "statusBar.widgetFactory.action.restartServer.text"
    ),
    null, AllIcons.Actions.StopAndRestart,
) {

    /**
     * Performs the action of restarting the language server.
     * It uses the language server manager for the project to restart the server associated with the given configuration.
     */
    override fun actionPerformed(e: AnActionEvent) {
        // Delegates to the project's manager; this action only triggers a restart of this
        // configuration and does not track its outcome.
        LanguageServerManager.getInstance(project).ensureServerRestart(configuration)
    }

}
