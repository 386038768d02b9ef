// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

/** A file or folder as an element. */
public interface PsiFileSystemItem extends PsiNamedElement {
  VirtualFile getVirtualFile();
}
