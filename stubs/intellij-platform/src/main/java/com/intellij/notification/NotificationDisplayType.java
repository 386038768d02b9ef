// A stand-in for the IntelliJ Platform.
package com.intellij.notification;

/** How a group's notifications show. */
public enum NotificationDisplayType {
  /** A balloon that hides by itself. */
  BALLOON
}
