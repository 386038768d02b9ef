// A stand-in for the IntelliJ Platform.
package com.intellij.notification;

import com.intellij.openapi.extensions.PluginId;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A kind of notification that the user can configure; it creates the notifications of its kind. */
public final class NotificationGroup {
  private final String displayId;
  private final NotificationDisplayType displayType;
  private final String title;

  public NotificationGroup(@NotNull String displayId, @NotNull NotificationDisplayType displayType, boolean logByDefault,
                           @Nullable String toolWindowId, @Nullable Icon icon, @Nullable String title,
                           @Nullable PluginId pluginId) {
    // This stub drops logByDefault, toolWindowId, icon and pluginId; the platform keeps them.
    this.displayId = displayId;
    this.displayType = displayType;
    this.title = title;
  }

  public @NotNull String getDisplayId() {
    return displayId;
  }

  public @NotNull NotificationDisplayType getDisplayType() {
    return displayType;
  }

  /** The group's name in the settings. */
  public @Nullable String getTitle() {
    return title;
  }

  public @NotNull Notification createNotification(@NotNull String title, @NotNull String content, @NotNull NotificationType type) {
    return new Notification(displayId, title, content, type);
  }
}
