// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;

/** Names the colours and font style of one kind of text; the colour scheme fills them in. */
public final class TextAttributesKey {
  private final String externalName;

  private TextAttributesKey(String externalName) {
    this.externalName = externalName;
  }

  public static @NotNull TextAttributesKey createTextAttributesKey(@NotNull String externalName) {
    // A new key each call, unequal to others of the same name; the platform returns one key per
    // name.
    return new TextAttributesKey(externalName);
  }

  public @NotNull String getExternalName() {
    return externalName;
  }

  @Override
  public String toString() {
    return externalName;
  }
}
