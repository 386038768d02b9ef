/*
 * Runs the registration activity for a pyright support and follows what it reports. In unit-test
 * mode the activity does nothing. Otherwise it registers the support once, reports files that are
 * already open and files opened later, and lets the registry's remove stop the support's servers.
 * The second test checks that supports are equal by id alone and that reading the plugin
 * descriptor needs a plugin class loader.
 */
package dev.j_a.ide.lsp.api.registry

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.PyrightDescriptor
import dev.j_a.ide.lsp.PyrightFixture
import dev.j_a.ide.lsp.PyrightSupport
import dev.j_a.ide.lsp.api.BaseLanguageServerSupport
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.LanguageServerSupport
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RegisterLanguageServerSupportActivityTest {
    /** Starts pyright for the .py files it hears of. */
    private class Support : BaseLanguageServerSupport("pyright-registry", "Pyright") {
        /**
         * Made once per Support, so the started configuration can be compared with it.
         */
        val descriptor = PyrightDescriptor(this)
        /**
         * File names in the order they were reported. Duplicates would show a second registration.
         */
        val opened = mutableListOf<String>()

        override fun fileOpened(project: Project, file: VirtualFile, serverStarter: LanguageServerSupport.LanguageServerStarter) {
            opened += file.name
            serverStarter.ensureStarted(descriptor)
        }
    }

    @Test
    fun `registers once outside unit-test mode, tells of open and later files, and remove stops the servers`() {
        PyrightFixture(mapOf("a.py" to "a = 1\n", "b.py" to "b = 2\n", "c.py" to "c = 3\n")).use { f ->
            val support = Support()
            // An anonymous subclass is enough to build the activity for this support.
            val activity = object : RegisterLanguageServerSupportActivity(support) {}
            f.open("a.py")
            // In unit-test mode execute registers nothing, so even b.py, opened afterwards, is not
            // reported.
            f.application.isUnitTestMode = true
            runBlocking { activity.execute(f.project) }
            f.open("b.py")
            assertEquals(emptyList<String>(), support.opened)

            f.application.isUnitTestMode = false
            // Running the activity twice still reports a.py and b.py only once each.
            runBlocking { activity.execute(f.project); activity.execute(f.project) }
            assertEquals(listOf("a.py", "b.py"), support.opened)
            val configuration = f.awaitEvent("serverStarted") as LanguageServerConfiguration<*>
            assertEquals(support.descriptor, configuration.descriptor)
            f.open("c.py")
            // c.py, opened after registration, is reported as well.
            assertEquals(listOf("a.py", "b.py", "c.py"), support.opened)

            LanguageServerSupportRegistry.getInstance().remove(support)
            assertEquals(support.descriptor, f.awaitEvent("serverTerminated"))
            assertTrue(LanguageServerManager.getInstance(f.project).serverConfigurations().isEmpty())
        }
    }

    @Test
    fun `supports are equal by id, and need a plug-in class loader for their descriptor`() {
        val other = object : BaseLanguageServerSupport("pyright-registry", "Other") {
            override fun fileOpened(project: Project, file: VirtualFile, serverStarter: LanguageServerSupport.LanguageServerStarter) {}
        }
        // Only the id matches, yet the two supports are equal and share a hash code.
        assertEquals(Support() as Any, other)
        assertEquals(Support().hashCode(), other.hashCode())
        assertNotEquals(PyrightSupport(), other)
        // This anonymous support has no plugin class loader, so its descriptor cannot be read.
        assertThrows(IllegalStateException::class.java) { other.pluginDescriptor }
    }
}
