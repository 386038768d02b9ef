// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.intention;

/** An intention that says how the intention list shows it. */
public interface CustomizableIntentionAction {
  boolean isSelectable();

  boolean isShowSubmenu();
}
