// A stand-in for the IntelliJ Platform.
package com.intellij.psi.impl;

/** An element that stands for something outside the syntax trees, e.g. a result of a language server. */
public abstract class FakePsiElement extends PsiElementBase {
  @Override
  public boolean isPhysical() {
    return false;
  }
}
