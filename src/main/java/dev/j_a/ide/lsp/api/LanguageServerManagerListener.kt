package dev.j_a.ide.lsp.api

import com.intellij.util.messages.Topic
import dev.j_a.ide.lsp.UniquePluginId
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import kotlin.jvm.JvmField

/**
 * Every method has an empty default, so listeners override only the events they need.
 */
interface LanguageServerManagerListener {
  /** A server has been started. */
  fun serverStarted(configuration: LanguageServerConfiguration<*>) {}

  /** A running server has been restarted. */
  fun serverRestarted(configuration: LanguageServerConfiguration<*>) {}

  /** Server start failed. */
  @Suppress("UNUSED_PARAMETER")
  fun serverStartFailed(descriptor: LanguageServerDescriptor<*>, failedStartAttempts: Int, error: Throwable?) {}

  /** A server has been terminated. */
  fun serverTerminated(descriptor: LanguageServerDescriptor<*>) {}

  /** Called when the server crashes. */
  fun serverCrashed(descriptor: LanguageServerDescriptor<*>) {}

  /** Called when we try to restart too many times. */
  fun tooManyStartAttempts(descriptor: LanguageServerDescriptor<*>) {}

  companion object {
    /**
     * Project-level topic; subscribers must connect through a project's message bus.
     */
    @Topic.ProjectLevel
    @JvmField
    val TOPIC: Topic<LanguageServerManagerListener> =
      Topic.create(UniquePluginId.create("dev.j_a.lsp.serverListener"), LanguageServerManagerListener::class.java)
  }
}
