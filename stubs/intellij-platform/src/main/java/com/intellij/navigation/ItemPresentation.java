// A stand-in for the IntelliJ Platform.
package com.intellij.navigation;

import javax.swing.Icon;
import org.jetbrains.annotations.Nullable;

/** How an item shows in lists: its text and icon. */
public interface ItemPresentation {
  @Nullable String getPresentableText();

  @Nullable Icon getIcon(boolean unused);
}
