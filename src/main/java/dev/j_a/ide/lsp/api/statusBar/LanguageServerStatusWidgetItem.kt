package dev.j_a.ide.lsp.api.statusBar

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.LayeredIcon
import com.intellij.ui.NewUI

import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerMessageBundle
import dev.j_a.ide.lsp.api.LanguageServerSupport

import javax.swing.Icon

/**
 * A class representing an item in a status bar widget associated with a Language Server.
 * Contains the status of the Language Server, information about its configuration, and the UI representation.
 */
open class LanguageServerStatusWidgetItem(
    val project: Project,
    val serverSupport: LanguageServerSupport,
    val status: LanguageServerStatus,
    val configuration: LanguageServerConfiguration<*>?,
    open val icon: Icon? = null,
) {

    /**
     * Convenience constructor
     *
     * @param configuration The language server configuration associated with this widget item.
     */
    constructor(
        project: Project,
        configuration: LanguageServerConfiguration<*>,
        currentFile: VirtualFile?,
        icon: Icon? = null,
    ) : this(
        project, configuration.descriptor.serverSupport,
        LanguageServerStatus.Started,
        configuration, icon
    )

    /**
     * Creates a list of inline actions available for the language server.
     * These actions allow users to restart or stop the language server.
     *
     * @return A list of AnAction items.
     */
    open fun createInlineActions(): List<AnAction> {
        // A server with no configuration has nothing to restart or stop, so it gets no inline
        // actions.
        if (configuration == null) return emptyList()
        return listOf(
            RestartLanguageServerAction(project, configuration),
            StopLanguageServerAction(project, configuration)
        )
    }

    /**
     * Generates the main label text for the widget based on the current server status.
     *
     * @return The label text.
     */
    open val label: String
        get() {
            // Non-started states use the support's display name, since no configuration or server
            // info may exist yet.
            val serverName = serverSupport.displayName
            return when (status) {
                LanguageServerStatus.Available ->
                    LanguageServerMessageBundle.i18n(
                        "statusBar.widgetFactory.popupItem.status.available",
                        serverName
                    )

                LanguageServerStatus.Starting ->
                    LanguageServerMessageBundle.i18n(
                        "statusBar.widgetFactory.popupItem.status.starting",
                        serverName
                    )

                LanguageServerStatus.Stopping ->
                    LanguageServerMessageBundle.i18n(
                        "statusBar.widgetFactory.popupItem.status.stopping",
                        serverName
                    )

                LanguageServerStatus.Failed ->
                    LanguageServerMessageBundle.i18n(
                        "statusBar.widgetFactory.popupItem.status.failed",
                        serverName
                    )

                // Started items always carry a configuration, as the convenience constructor
                // guarantees; a null here throws.
                LanguageServerStatus.Started -> {
                    val config = configuration!!
                    val info = config.descriptor.serverSupport.displayName
                    val version = config.serverInfo?.version
                    // Versions longer than ten characters are dropped to keep the label short,
                    // e.g. "Foo 1.2.3" but just "Foo" for "1.2.3-beta+build77".
                    if (version.isNullOrEmpty() || version.length > 10) {
                        info
                    } else {
                        "$info $version"
                    }
                }
            }
        }

    /**
     * Creates the main action for the status bar item, with its label and icon.
     * The icon is dynamically generated based on whether the status is 'Failed'.
     *
     * @return The main AnAction representing the status bar item.
     */
    open fun createMainItemAction(): AnAction {
        // For Failed, the failure badge is layered over the server icon, or used alone when there
        // is no icon.
        val mainIcon = if (status == LanguageServerStatus.Failed) {
            icon?.let {
                LayeredIcon.layeredIcon(arrayOf(it, AllIcons.Status.FailedInProgress))
            } ?: AllIcons.Status.FailedInProgress
        } else icon
        return object : AnAction(label, null, mainIcon) {
            /**
             * Clicking the main row does nothing; only its inline actions act.
             */
            override fun actionPerformed(e: AnActionEvent) {}
        }
    }

    /**
     * Creates the popup action for the widget.
     * This is a combination of the main item action and inline actions.
     * The layout and structure of the action depends on whether the new UI is enabled.
     *
     * @return The composite AnAction for the popup.
     */
    fun createPopupAction(): AnAction {
        val mainAction = createMainItemAction()
        val actions = createInlineActions()
        // The new UI shows restart and stop as inline buttons on the main row; the classic UI uses
        // a popup submenu carrying the main row's text and icon instead.
        return if (NewUI.isEnabled()) {
            mainAction.templatePresentation.putClientProperty(
                ActionUtil.INLINE_ACTIONS,
                actions
            )
            mainAction
        } else {
            val group = DefaultActionGroup(actions)
            group.templatePresentation.isPopupGroup = true
            // With no inline actions, the classic UI group is hidden rather than shown as an empty
            // submenu.
            group.templatePresentation.isHideGroupIfEmpty = true
            group.templatePresentation.text = mainAction.templatePresentation.text
            group.templatePresentation.icon = mainAction.templatePresentation.icon
            group
        }
    }

}
