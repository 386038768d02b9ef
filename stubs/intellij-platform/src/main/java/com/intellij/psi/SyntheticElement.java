// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

/** An element that the host made up, not one parsed from a file. */
public interface SyntheticElement extends PsiElement {
}
