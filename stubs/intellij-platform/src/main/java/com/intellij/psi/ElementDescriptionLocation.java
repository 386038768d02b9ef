// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

/** Where an element's description is shown, which decides what it says. */
public abstract class ElementDescriptionLocation {
}
