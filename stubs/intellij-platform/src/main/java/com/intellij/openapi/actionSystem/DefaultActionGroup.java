// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.actionSystem;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A group holding a fixed list of actions; performing the group itself does nothing. */
public class DefaultActionGroup extends AnAction {
  private final List<AnAction> children;

  public DefaultActionGroup(@NotNull List<? extends AnAction> actions) {
    super(null, null, null);
    children = List.copyOf(actions);
  }

  public @NotNull AnAction[] getChildren(@Nullable AnActionEvent e) {
    return children.toArray(new AnAction[0]);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
