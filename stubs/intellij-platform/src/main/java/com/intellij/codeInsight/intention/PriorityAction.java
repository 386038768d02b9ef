// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.intention;

import org.jetbrains.annotations.NotNull;

/** An intention with a place in the list: higher priorities come first. */
public interface PriorityAction {
  @NotNull Priority getPriority();

  /**
   * Only HIGH and NORMAL here. The platform also has TOP, LOW and BOTTOM.
   */
  enum Priority {
    HIGH,
    NORMAL
  }
}
