// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.util.Key;
import java.util.List;

/** Keys and helpers for showing actions. */
public final class ActionUtil {
  /** A presentation's client property: actions shown as buttons on the same popup row. */
  public static final Key<List<AnAction>> INLINE_ACTIONS = Key.create("INLINE_ACTIONS");

  private ActionUtil() {
  }
}
