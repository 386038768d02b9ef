// A stand-in for the IntelliJ Platform.
package com.intellij.openapi;

/** Something that frees what it holds when its owner ends. */
public interface Disposable {
  void dispose();
}
