// A stand-in for the IntelliJ Platform.
package com.intellij.notification;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

/** Listens to the notifications shown in a project. */
public interface Notifications {
  Topic<Notifications> TOPIC = Topic.create("Notifications", Notifications.class);

  void notify(@NotNull Notification notification);
}
