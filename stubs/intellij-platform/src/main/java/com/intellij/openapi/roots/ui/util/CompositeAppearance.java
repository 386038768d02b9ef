// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.roots.ui.util;

import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A tree node's look: an icon, then text at the beginning followed by the suffix. */
public class CompositeAppearance {
  private final DequeEnd beginning = new DequeEnd();
  private final DequeEnd suffix = new DequeEnd();
  private Icon icon;

  public @Nullable Icon getIcon() {
    return icon;
  }

  public void setIcon(@Nullable Icon icon) {
    this.icon = icon;
  }

  public @NotNull DequeEnd getBeginning() {
    return beginning;
  }

  public @NotNull DequeEnd getSuffix() {
    return suffix;
  }

  /** The whole text, beginning then suffix. */
  public @NotNull String getText() {
    return beginning.text.toString() + suffix.text;
  }

  /** One end of the text, which grows by appending. */
  public static final class DequeEnd {
    private final StringBuilder text = new StringBuilder();

    public void addText(@NotNull String text) {
      this.text.append(text);
    }

    /** A comment, set off from what comes before by a space. */
    public void addComment(@NotNull String comment) {
      text.append(' ').append(comment);
    }
  }
}
