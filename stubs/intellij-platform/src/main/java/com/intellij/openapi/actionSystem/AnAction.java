// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Something the user can do from a menu, toolbar or popup. */
public abstract class AnAction {
  private final Presentation templatePresentation = new Presentation();

  public AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    templatePresentation.setText(text);
    templatePresentation.setDescription(description);
    templatePresentation.setIcon(icon);
  }

  /** The presentation each place that shows the action starts from. */
  public final @NotNull Presentation getTemplatePresentation() {
    return templatePresentation;
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);
}
