// A stand-in for the IntelliJ Platform.
package com.intellij.ui;

/** Whether the IDE shows its new UI. */
public final class NewUI {
  private NewUI() {
  }

  /** On unless the host sets the system property "ide.experimental.ui" to "false". */
  public static boolean isEnabled() {
    return !"false".equals(System.getProperty("ide.experimental.ui"));
  }
}
