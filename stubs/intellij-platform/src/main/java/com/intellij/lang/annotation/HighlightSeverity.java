// A stand-in for the IntelliJ Platform.
package com.intellij.lang.annotation;

/** The severity of an annotation, from the lowest to the highest. */
public enum HighlightSeverity {
  INFORMATION,
  WEAK_WARNING,
  WARNING,
  ERROR
}
