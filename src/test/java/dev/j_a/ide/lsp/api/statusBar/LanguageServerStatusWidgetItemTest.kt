/*
 * Starts pyright and checks the status bar widget item. It covers the label for each status and
 * server version, the failure badge layered over the server icon, and the popup action in the new
 * and classic UI. It then runs the inline Restart and Stop actions until no server configuration
 * remains. The item helper wraps the live configuration in a delegate whose only change is the
 * reported server version.
 */
package dev.j_a.ide.lsp.api.statusBar

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.ui.LayeredIcon
import dev.j_a.ide.lsp.PyrightFixture
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import org.eclipse.lsp4j.ServerInfo
import org.eclipse.lsp4j.services.LanguageServer
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LanguageServerStatusWidgetItemTest {
    @Test
    fun `labels, failure badge, popup actions and inline restart and stop on a running server`() {
        PyrightFixture(mapOf("main.py" to "x = 1\n")).use { f ->
            @Suppress("UNCHECKED_CAST")
            val configuration = f.startServer() as LanguageServerConfiguration<LanguageServer>
            val support = configuration.descriptor.serverSupport
            // Every member but serverInfo is delegated to the running configuration. A null
            // version gives no server info.
            fun item(status: LanguageServerStatus, version: String? = null) =
                LanguageServerStatusWidgetItem(f.project, support, status, object : LanguageServerConfiguration<LanguageServer> by configuration {
                    override val serverInfo = version?.let { ServerInfo("pyright", it) }
                })

            // The labels follow the order of the status entries. Started shows only the support's
            // name.
            assertEquals(listOf("Pyright: available", "Pyright: starting", "Pyright", "Pyright: stopping", "Pyright: failed"),
                LanguageServerStatus.entries.map { item(it).label })
            // A plain version is appended to the label, while "1.2.3-beta+build77" leaves the bare
            // name.
            assertEquals(listOf("Pyright 1.1.414", "Pyright"),
                listOf("1.1.414", "1.2.3-beta+build77").map { item(LanguageServerStatus.Started, it).label })

            val serverIcon = AllIcons.FileTypes.Any_type
            val failed = LanguageServerStatusWidgetItem(f.project, support, LanguageServerStatus.Failed, null, serverIcon)
            // A failed item with its own server icon gets a layered icon: the server icon, then
            // the failure badge.
            val badged = failed.createMainItemAction().templatePresentation.icon as LayeredIcon
            assertArrayEquals(arrayOf(serverIcon, AllIcons.Status.FailedInProgress), badged.allLayers)
            // With no server icon, the failure icon stands alone.
            assertSame(AllIcons.Status.FailedInProgress, item(LanguageServerStatus.Failed).createMainItemAction().templatePresentation.icon)

            val started = LanguageServerStatusWidgetItem(f.project, configuration, null, serverIcon)
            // In the default UI the popup action carries its actions as inline actions.
            val inline = started.createPopupAction().templatePresentation.getClientProperty(ActionUtil.INLINE_ACTIONS)!!
            assertEquals(listOf("Restart", "Stop"), inline.map { it.templatePresentation.text })
            System.setProperty("ide.experimental.ui", "false")
            // Setting the property to "false" selects the classic UI, where the popup action is a
            // group. The finally block clears the property, so later code sees the default UI
            // again.
            val classic = try { started.createPopupAction() as DefaultActionGroup } finally { System.clearProperty("ide.experimental.ui") }
            assertTrue(classic.templatePresentation.isPopupGroup)
            assertEquals("Pyright" to 2, classic.templatePresentation.text to classic.getChildren(null).size)

            val event = AnActionEvent { null }
            inline[0].actionPerformed(event)
            // Restart produces a new configuration, which the Stop action below must act on.
            val restarted = f.awaitEvent("serverRestarted") as LanguageServerConfiguration<*>
            // The second inline action is Stop. Once the server is terminated, the manager holds
            // no configurations.
            LanguageServerStatusWidgetItem(f.project, restarted, null).createInlineActions()[1].actionPerformed(event)
            f.awaitEvent("serverTerminated")
            assertEquals(emptyList<Any>(), LanguageServerManager.getInstance(f.project).serverConfigurations().toList())
        }
    }
}
