// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.util;

/** Counts the changes of something, so that others can tell when it changed. */
public interface ModificationTracker {
  long getModificationCount();
}
