// A stand-in for the IntelliJ Platform.
package com.intellij.pom;

/** Something the IDE can show, e.g. a place in a file. */
public interface Navigatable {
  void navigate(boolean requestFocus);
}
