// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

/** A reference from an element to what it names. */
public interface PsiReference {
}
