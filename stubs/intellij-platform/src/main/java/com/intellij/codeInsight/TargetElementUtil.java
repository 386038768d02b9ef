// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight;

/** Flags that tell a target element evaluator what the caller accepts. */
public final class TargetElementUtil {
  public static final int REFERENCED_ELEMENT_ACCEPTED = 0x01;

  private TargetElementUtil() {
  }
}
