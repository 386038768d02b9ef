// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.lookup;

/** An item of the completion list. */
public abstract class LookupElement {
}
