// A stand-in for the IntelliJ Platform.
package com.intellij.codeInspection;

/** How a problem's range is drawn. */
public enum ProblemHighlightType {
  /**
   * Only two of the platform's highlight types are kept here.
   */
  LIKE_UNUSED_SYMBOL,
  LIKE_DEPRECATED
}
