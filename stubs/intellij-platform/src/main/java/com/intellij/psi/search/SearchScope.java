// A stand-in for the IntelliJ Platform.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

/** A set of files to search in. */
public abstract class SearchScope {
  public abstract boolean contains(VirtualFile file);
}
