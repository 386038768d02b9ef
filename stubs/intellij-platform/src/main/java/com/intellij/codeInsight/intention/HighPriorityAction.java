// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.intention;

/** Marks an intention that may rank high in the list. */
public interface HighPriorityAction extends PriorityAction {
}
