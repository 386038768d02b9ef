package dev.j_a.ide.lsp.api

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import org.eclipse.lsp4j.services.LanguageServer
import java.util.function.Predicate
import kotlin.jvm.JvmStatic

/** Manager for all [LanguageServer]s within a project. */
interface LanguageServerManager {
  /** Finds running servers matching this id. */
  fun findServerConfigurations(id: LanguageServerConfigurationId): Collection<LanguageServerConfiguration<*>>

  /** Finds the unique running server matching this id. */
  fun findServerConfiguration(id: LanguageServerConfigurationId): LanguageServerConfiguration<*>?

  /** Finds all running servers matching this [LanguageServerDescriptor] implementation. */
  fun <C : LanguageServerDescriptor<S>, S : LanguageServer> findServerConfigurations(
    type: Class<C>
  ): Collection<LanguageServerConfiguration<S>>

  /** Finds a collection of [LanguageServerConfiguration]s satisfying the predicate passed in. */
  fun findServerConfigurations(
    filter: Predicate<LanguageServerConfiguration<*>>
  ): Collection<LanguageServerConfiguration<*>>

  /** Retrieves a collection of all active [LanguageServerConfiguration] for the currently open project. */
  fun serverConfigurations(): Collection<LanguageServerConfiguration<*>>

  /** Starts any unstarted [LanguageServerConfiguration]s associated with this descriptor. */
  fun ensureServerStarted(descriptor: LanguageServerDescriptor<*>)

  /** Stop the servers associated with this server support. */
  fun stopServers(serverSupport: LanguageServerSupport)

  /** Stop a server associated with this config. */
  fun stopServer(configuration: LanguageServerConfiguration<*>)

  /**
   * Works on a descriptor, covering all of its configurations; the overload below targets a single
   * configuration.
   */
  fun ensureServerRestart(descriptor: LanguageServerDescriptor<*>)

  fun ensureServerRestart(configuration: LanguageServerConfiguration<*>)

  companion object {
    // Throws if the project has no registered service of this type.
    @JvmStatic fun getInstance(project: Project): LanguageServerManager = project.service<LanguageServerManager>()

    /** Retrieves a collection of all active [LanguageServerConfiguration]s for all currently open projects. */
    @JvmStatic
    fun allProjectServerConfigurations(): Collection<LanguageServerConfiguration<*>> =
      ProjectManager.getInstance().openProjects.flatMap { project ->
        if (project.isDefault || !project.isInitialized || project.isDisposed) {
          emptyList()
        } else {
          // Results from all projects are merged into one list in open-project order.
          getInstance(project).serverConfigurations()
        }
      }

    /** Finds a server configuration with the matching ID in any open project. */
    @JvmStatic
    fun findAnyProjectServerById(id: LanguageServerConfigurationId): LanguageServerConfiguration<*>? =
      allProjectServerConfigurations().find { it.id == id }
  }
}
