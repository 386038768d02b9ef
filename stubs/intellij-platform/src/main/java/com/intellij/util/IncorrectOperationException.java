// A stand-in for the IntelliJ Platform.
package com.intellij.util;

/** Thrown when an operation cannot be done on an element, e.g. renaming what has no name. */
public class IncorrectOperationException extends RuntimeException {
  public IncorrectOperationException(String message) {
    super(message);
  }
}
