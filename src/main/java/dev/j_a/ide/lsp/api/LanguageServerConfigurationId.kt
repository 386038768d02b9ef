package dev.j_a.ide.lsp.api

import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicInteger

@JvmInline
/**
 * Unique ID of a [LanguageServerConfiguration].
 *
 * @param id - unique id
 */
value class LanguageServerConfigurationId private constructor(val id: String) {
  /** Find the configuration with this id. */
  fun find(project: Project): LanguageServerConfiguration<*>? =
    LanguageServerManager.getInstance(project).findServerConfiguration(this)

  companion object {
    // Shared across all projects, so ids stay unique for the whole application session.
    private val idCounter = AtomicInteger(1)

    // Example: the first call for a support printed as LanguageServerSupport(x) gives "1
    // [LanguageServerSupport(x)]".
    fun create(serverSupport: LanguageServerSupport): LanguageServerConfigurationId =
      LanguageServerConfigurationId("${idCounter.getAndIncrement()} [$serverSupport]")
  }
}
