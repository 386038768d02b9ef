/*
 * Keeps at most one configuration per descriptor in a concurrent map, and starts, restarts and
 * stops them on IO coroutines in the service scope. ensureServerStarted inserts a new
 * configuration atomically and starts it. start retries up to three times, gives up on the
 * descriptor after the last failure, and once started watches the process for an exit it was not
 * asked for. Each transition checks that the configuration is still the map's entry for its
 * descriptor, so one stopped or replaced in the meantime is dropped quietly. Events go out on the
 * project's LanguageServerManagerListener topic.
 */
package dev.j_a.ide.lsp.server

import com.intellij.openapi.Disposable
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerConfigurationId
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.LanguageServerManagerListener
import dev.j_a.ide.lsp.api.LanguageServerSupport
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.eclipse.lsp4j.services.LanguageServer
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Predicate

/**
 * The project's servers, one per descriptor, started in the service's scope and stopped when the
 * project closes.
 */
class LanguageServerManagerImpl(private val project: Project, private val scope: CoroutineScope) :
    LanguageServerManager, Disposable {
    /** The running or starting server of each descriptor. */
    private val servers = ConcurrentHashMap<LanguageServerDescriptor<*>, LanguageServerConfigurationImpl<*>>()

    /** Descriptors whose server failed to start [MAX_START_ATTEMPTS] times in a row. */
    private val givenUp = ConcurrentHashMap.newKeySet<LanguageServerDescriptor<*>>()

    /**
     * A sync publisher, so listeners run on the publishing thread, inside start's checks.
     */
    private val publisher get() = project.messageBus.syncPublisher(LanguageServerManagerListener.TOPIC)

    /**
     * Configurations that are still starting stay hidden from every lookup below.
     */
    override fun serverConfigurations(): Collection<LanguageServerConfiguration<*>> =
        servers.values.filter { it.isStarted }

    override fun findServerConfigurations(id: LanguageServerConfigurationId) = serverConfigurations().filter { it.id == id }

    override fun findServerConfiguration(id: LanguageServerConfigurationId) = findServerConfigurations(id).firstOrNull()

    /**
     * The cast is unchecked; the filter tests only the descriptor's class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <C : LanguageServerDescriptor<S>, S : LanguageServer> findServerConfigurations(type: Class<C>) =
        serverConfigurations().filter { type.isInstance(it.descriptor) } as Collection<LanguageServerConfiguration<S>>

    override fun findServerConfigurations(filter: Predicate<LanguageServerConfiguration<*>>) =
        serverConfigurations().filter(filter::test)

    /**
     * computeIfAbsent runs the lambda only for the caller that inserts, so only that caller sees
     * created set and launches start. A later call on a started server re-manages the open files;
     * a call on a server still starting does nothing, since start manages the files at its end.
     */
    override fun ensureServerStarted(descriptor: LanguageServerDescriptor<*>) {
        if (descriptor in givenUp) return
        var created: LanguageServerConfigurationImpl<*>? = null
        val configuration = servers.computeIfAbsent(descriptor) { newConfiguration(it).also { created = it } }
        if (created != null) {
            scope.launch(Dispatchers.IO) { start(configuration, restarted = false) }
        } else if (configuration.isStarted) {
            manageOpenFiles(configuration)
        }
    }

    /** Tries up to [MAX_START_ATTEMPTS] times, publishing each failure; then manages the open files. */
    private suspend fun start(configuration: LanguageServerConfigurationImpl<*>, restarted: Boolean) {
        val descriptor = configuration.descriptor
        // Example: attempts 1 and 2 fail and 3 succeeds, giving two serverStartFailed events and
        // then serverStarted. If all three fail, there are three failures, then
        // tooManyStartAttempts, and the descriptor is added to givenUp.
        for (attempt in 1..MAX_START_ATTEMPTS) {
            try {
                // Each retry reuses the same configuration object; start assigns its process
                // handler and launcher again.
                configuration.start()
                break
            } catch (e: Exception) {
                // Ends any process the failed attempt launched, before the exception is rethrown
                // or the next attempt runs.
                configuration.stop()
                if (e is CancellationException) throw e
                // One stopped or replaced while starting reports nothing more.
                if (servers[descriptor] !== configuration) return
                publisher.serverStartFailed(descriptor, attempt, e)
                // The removal succeeds only while this configuration is still the entry. Once the
                // descriptor is in givenUp, ensureServerStarted ignores it until
                // ensureServerRestart clears it.
                if (attempt == MAX_START_ATTEMPTS && servers.remove(descriptor, configuration)) {
                    givenUp += descriptor
                    publisher.tooManyStartAttempts(descriptor)
                }
                // Checked again after publishing, because sync listeners may have stopped or
                // replaced this configuration. After giving up, this also returns before the
                // success path below.
                if (servers[descriptor] !== configuration) return
            }
        }
        // One stopped, replaced or dropped with the project while starting ends here, unannounced.
        if (servers[descriptor] !== configuration) return configuration.stop()
        // A process that ends while its configuration is still the descriptor's was not asked to.
        configuration.getServerProcess()!!.process.onExit().thenRun {
            if (servers.remove(descriptor, configuration)) publisher.serverCrashed(descriptor)
        }
        manageOpenFiles(configuration)
        if (restarted) publisher.serverRestarted(configuration) else publisher.serverStarted(configuration)
    }

    /**
     * Hands each file open in an editor that the configuration supports to its client.
     */
    private fun manageOpenFiles(configuration: LanguageServerConfigurationImpl<*>) {
        for (file in FileEditorManager.getInstance(project).openFiles) {
            if (configuration.isSupported(file, null, null)) configuration.ideClient.manage(file)
        }
    }

    /**
     * Filters into a new list first, because stopServer removes entries from the map being read.
     */
    override fun stopServers(serverSupport: LanguageServerSupport) {
        servers.values.filter { it.descriptor.serverSupport == serverSupport }.forEach(::stopServer)
    }

    override fun stopServer(configuration: LanguageServerConfiguration<*>) {
        // Removing with the expected value makes a repeated stop of the same configuration a no-op
        // and keeps its exit from being reported as a crash.
        if (!servers.remove(configuration.descriptor, configuration)) return
        scope.launch(Dispatchers.IO) {
            (configuration as LanguageServerConfigurationImpl<*>).stop()
            publisher.serverTerminated(configuration.descriptor)
        }
    }

    /**
     * Clears givenUp first, so a descriptor that ran out of attempts may start again.
     */
    override fun ensureServerRestart(descriptor: LanguageServerDescriptor<*>) {
        givenUp -= descriptor
        val running = servers[descriptor]
        if (running != null) ensureServerRestart(running) else ensureServerStarted(descriptor)
    }

    /**
     * The new configuration is created before the check and is discarded unstarted if
     * configuration is no longer the entry. The old one is stopped before the new one starts, in
     * the same coroutine.
     */
    override fun ensureServerRestart(configuration: LanguageServerConfiguration<*>) {
        val next = newConfiguration(configuration.descriptor)
        if (!servers.replace(configuration.descriptor, configuration as LanguageServerConfigurationImpl<*>, next)) return
        scope.launch(Dispatchers.IO) {
            configuration.stop()
            start(next, restarted = true)
        }
    }

    /**
     * Passes the manager's scope, so the configuration's requests run in it.
     */
    private fun <T : LanguageServer> newConfiguration(descriptor: LanguageServerDescriptor<T>) =
        LanguageServerConfigurationImpl(project, descriptor, scope)

    /** Stops the servers when the project closes. */
    override fun dispose() {
        // Copies and clears the map before stopping, so pending starts and exit handlers find a
        // different entry and publish nothing. Each stop blocks the disposing thread for up to
        // about ten seconds.
        val running = servers.values.toList()
        servers.clear()
        running.forEach { it.stop() }
    }

    private companion object {
        const val MAX_START_ATTEMPTS = 3
    }
}
