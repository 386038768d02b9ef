/*
 * Configures how server window messages are shown. Every message group type maps to one lazily
 * created balloon notification group, and every message is displayed as a notification by default.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.ide.plugins.cl.PluginAwareClassLoader
import com.intellij.notification.NotificationDisplayType
import com.intellij.notification.NotificationGroup

import dev.j_a.ide.lsp.UniquePluginId
import dev.j_a.ide.lsp.api.LanguageServerMessageBundle

import org.eclipse.lsp4j.MessageParams

open class ClientWindowUserInterfaceSupport {

  object Default : ClientWindowUserInterfaceSupport()

  enum class LanguageServerMessageGroupType {
    ShowMessage,
    RenameError,
    GenericError,
    Unknown
  }

  enum class MessageDisplayType {
    Notification,
    Suppressed,
  }

  open fun getMessageGroup(type: LanguageServerMessageGroupType): NotificationGroup = genericNotificationGroup

  open fun getMessageType(messageParams: MessageParams): MessageDisplayType {
    return MessageDisplayType.Notification
  }

  /**
   * Created once per instance on first use. The group id is made unique for the plugin, and the
   * plugin id comes from the class loader when it is plugin-aware; otherwise it is null.
   */
  open val genericNotificationGroup: NotificationGroup by lazy {
    NotificationGroup(
      UniquePluginId.create("LSP"),
      NotificationDisplayType.BALLOON,
      true,
      null,
      null,
      LanguageServerMessageBundle.i18n("notification.server.title"),
      (javaClass.classLoader as? PluginAwareClassLoader)?.pluginId,
    )
  }
}
