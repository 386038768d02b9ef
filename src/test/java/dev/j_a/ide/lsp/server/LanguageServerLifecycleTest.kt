/*
 * Drives a Pyright-backed language server through restart, stop, failed start and crash, using
 * LanguageServerManager on a one-file PyrightFixture project. Each test triggers a change through
 * the manager or the support registry, then reads the manager's events from the fixture, either
 * with awaitEvent or by polling managerEvents. It then checks the result against the live server
 * processes and manager.serverConfigurations().
 */
package dev.j_a.ide.lsp.server

import com.intellij.execution.process.OSProcessHandler
import com.intellij.openapi.project.Project
import dev.j_a.ide.lsp.PyrightDescriptor
import dev.j_a.ide.lsp.PyrightFixture
import dev.j_a.ide.lsp.PyrightSupport
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.registry.LanguageServerSupportRegistry
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.util.concurrent.TimeUnit

class LanguageServerLifecycleTest {
    /**
     * The handler is cast to OSProcessHandler to reach the underlying java Process, which the
     * tests query with isAlive or kill with destroyForcibly.
     */
    private fun LanguageServerConfiguration<*>.process() = (getServerProcess() as OSProcessHandler).process

    @Test
    fun `servers restart by configuration and by descriptor, and stop with their support`() {
        PyrightFixture(mapOf("main.py" to "x = 1\n")).use { fixture ->
            val support = PyrightSupport()
            val manager = LanguageServerManager.getInstance(fixture.project)
            val first = fixture.startServer(support)
            // Restarting by configuration and then by descriptor should each replace the running
            // server with a new configuration.
            manager.ensureServerRestart(first)
            val second = fixture.awaitEvent("serverRestarted") as LanguageServerConfiguration<*>
            manager.ensureServerRestart(support.descriptor)
            val third = fixture.awaitEvent("serverRestarted") as LanguageServerConfiguration<*>
            // Each restart ends the process it replaces, so after two restarts only the third
            // process is alive.
            assertEquals(listOf(false, false, true), listOf(first, second, third).map { it.process().isAlive })
            assertTrue(third.ideClient.isManaged(fixture.file("main.py").toNioPath().toUri().toString()))
            // Only the newest configuration stays registered, which shows that restarts do not
            // pile up configurations.
            assertEquals(listOf(third), manager.serverConfigurations())

            manager.stopServers(support)
            // The serverTerminated event carries the support's descriptor, not the stopped
            // configuration.
            assertEquals(support.descriptor, fixture.awaitEvent("serverTerminated"))
            assertFalse(third.process().isAlive)
            assertEquals(emptyList<Any>(), manager.serverConfigurations())
        }
    }

    @Test
    fun `a server stopped while it starts announces nothing more and its process ends`() {
        PyrightFixture(mapOf("main.py" to "x = 1\n")).use { fixture ->
            val support = PyrightSupport {
                object : PyrightDescriptor(it) {
                    /**
                     * The shell writes its own PID ($$, escaped in Kotlin) to a file named pid,
                     * then exec replaces itself with the server, so that PID is the server's.
                     */
                    override fun createCommandLine(project: Project) =
                        listOf("sh", "-c", "echo \$\$ > pid && exec " + super.createCommandLine(project).joinToString(" "))
                }
            }
            LanguageServerSupportRegistry.getInstance().register(support)
            fixture.open("main.py")
            // The server is stopped right after main.py opens it, so it is most likely still
            // starting.
            LanguageServerManager.getInstance(fixture.project).stopServers(support)
            // The first event must be serverTerminated, so no serverStarted comes first; a
            // 60-second timeout gives null and fails the assertion.
            assertEquals("serverTerminated" to support.descriptor, fixture.managerEvents.poll(60, TimeUnit.SECONDS))
            val pid = fixture.folder.resolve("pid").toFile()
            val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60)
            // Polls every 10 ms, for up to 60 seconds, until the PID file exists and is not blank.
            while ((!pid.exists() || pid.readText().isBlank()) && System.nanoTime() < deadline) Thread.sleep(10)
            // ProcessHandle.of is empty if the process has already gone; otherwise get waits up to
            // 60 seconds and throws on timeout.
            ProcessHandle.of(pid.readText().trim().toLong()).ifPresent { it.onExit().get(60, TimeUnit.SECONDS) }
            // poll() without a timeout returns at once, so this checks that no event was queued
            // after the process ended.
            assertNull(fixture.managerEvents.poll())
        }
    }

    @Test
    fun `a server that does not start is tried up to the limit, and a killed one is reported crashed`() {
        PyrightFixture(mapOf("main.py" to "x = 1\n")).use { fixture ->
            val broken = PyrightSupport("broken") {
                object : PyrightDescriptor(it) {
                    /**
                     * This command cannot be run, so every start attempt fails.
                     */
                    override fun createCommandLine(project: Project) = listOf("no-such-language-server")
                }
            }
            LanguageServerSupportRegistry.getInstance().register(broken)
            fixture.open("main.py")
            val events = List(4) { fixture.managerEvents.poll(60, TimeUnit.SECONDS) }
            // There are three start failures, numbered 1 to 3, followed by tooManyStartAttempts:
            // the limit is three attempts.
            val failed = (1..3).map { "serverStartFailed" to it }
            assertEquals(failed + ("tooManyStartAttempts" to broken.descriptor), events)
            // After the limit, this call queues no further failure event, because the next event
            // checked at 78 must be serverStarted.
            LanguageServerManager.getInstance(fixture.project).ensureServerStarted(broken.descriptor)

            // A working support starts a server for main.py, which is already open.
            LanguageServerSupportRegistry.getInstance().register(PyrightSupport())
            val (event, configuration) = fixture.managerEvents.poll(60, TimeUnit.SECONDS)
            assertEquals("serverStarted", event)
            configuration as LanguageServerConfiguration<*>
            configuration.process().destroyForcibly()
            // Killing the process from outside is reported as serverCrashed, and the crashed
            // configuration is removed.
            assertEquals(configuration.descriptor, fixture.awaitEvent("serverCrashed"))
            assertEquals(emptyList<Any>(), LanguageServerManager.getInstance(fixture.project).serverConfigurations())
        }
    }
}
