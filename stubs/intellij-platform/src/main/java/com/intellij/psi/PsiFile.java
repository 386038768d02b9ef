// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

/** A file's syntax tree; its text range is the whole file. */
public interface PsiFile extends PsiFileSystemItem {
}
