// A stand-in for the IntelliJ Platform.
package com.intellij.refactoring.rename;

/** Performs one way of renaming the element at the caret. */
public interface Renamer {
}
