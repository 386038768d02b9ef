// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

/** A comment. */
public interface PsiComment extends PsiElement {
}
