// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.hints;

/** Where a block inlay goes among the others on its line. */
public final class BlockConstraints {
  private final boolean relatesToPrecedingText;
  private final int priority;

  public BlockConstraints(boolean relatesToPrecedingText, int priority) {
    this.relatesToPrecedingText = relatesToPrecedingText;
    this.priority = priority;
  }

  public boolean getRelatesToPrecedingText() {
    return relatesToPrecedingText;
  }

  public int getPriority() {
    return priority;
  }
}
