/*
 * Registers one language server support with the shared registry when a project opens. Each
 * activity instance registers it at most once, and never in unit test mode.
 */
package dev.j_a.ide.lsp.api.registry

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

import dev.j_a.ide.lsp.api.LanguageServerSupport

import java.util.concurrent.atomic.AtomicBoolean

abstract class RegisterLanguageServerSupportActivity(
    private val serverSupport: LanguageServerSupport,
) : ProjectActivity {

    private val wasCalled = AtomicBoolean(false)

    final override suspend fun execute(project: Project) {
        if (ApplicationManager.getApplication().isUnitTestMode) return
        // compareAndSet makes sure later project openings do not register the same support again.
        if (wasCalled.compareAndSet(false, true)) {
            LanguageServerSupportRegistry.getInstance().register(serverSupport)
        }
    }

}
