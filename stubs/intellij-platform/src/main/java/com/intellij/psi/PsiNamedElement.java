// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

/** An element with a name. */
public interface PsiNamedElement extends PsiElement {
  String getName();

  PsiElement setName(String name) throws IncorrectOperationException;
}
