// A stand-in for the IntelliJ Platform.
package com.intellij.notification;

/** The kind of a notification, which sets its icon. */
public enum NotificationType {
  INFORMATION,
  WARNING,
  ERROR
}
