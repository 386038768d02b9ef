// A stand-in for the IntelliJ Platform.
package com.intellij.platform.backend.presentation;

import org.jetbrains.annotations.NotNull;

/** How a target (of navigation or documentation) shows in the UI. */
public final class TargetPresentation {
  private final String presentableText;

  private TargetPresentation(String presentableText) {
    this.presentableText = presentableText;
  }

  public static @NotNull Builder builder(@NotNull String presentableText) {
    return new Builder(presentableText);
  }

  public @NotNull String getPresentableText() {
    return presentableText;
  }

  public static final class Builder {
    private final String presentableText;

    private Builder(String presentableText) {
      this.presentableText = presentableText;
    }

    public @NotNull TargetPresentation presentation() {
      return new TargetPresentation(presentableText);
    }
  }
}
