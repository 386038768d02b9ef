// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

/** A named element whose name is written in one of its children. */
public interface PsiNameIdentifierOwner extends PsiNamedElement {
  PsiElement getNameIdentifier();
}
