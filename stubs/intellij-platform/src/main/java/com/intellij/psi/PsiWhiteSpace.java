// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

/** White space between tokens. */
public interface PsiWhiteSpace extends PsiElement {
}
