// A stand-in for the IntelliJ Platform.
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** A message for the user, shown once notify is called. */
public class Notification {
  private final String groupId;
  private final String title;
  private final String content;
  private final NotificationType type;

  public Notification(@NotNull String groupId, @NotNull String title, @NotNull String content, @NotNull NotificationType type) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
    this.type = type;
  }

  public @NotNull String getGroupId() {
    return groupId;
  }

  public @NotNull String getTitle() {
    return title;
  }

  public @NotNull String getContent() {
    return content;
  }

  public @NotNull NotificationType getType() {
    return type;
  }

  /** Shows the notification in the project: it goes to the subscribers of Notifications.TOPIC on the project's bus. */
  public void notify(@NotNull Project project) {
    project.getMessageBus().syncPublisher(Notifications.TOPIC).notify(this);
  }
}
