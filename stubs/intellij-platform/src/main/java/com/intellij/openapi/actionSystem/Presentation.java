// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;
import java.util.HashMap;
import java.util.Map;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How an action shows in menus and toolbars; it keeps whatever is set on it. */
public final class Presentation {
  private final Map<Key<?>, Object> clientProperties = new HashMap<>();
  private String text;
  private String description;
  private Icon icon;
  private boolean popupGroup;
  private boolean hideGroupIfEmpty;

  public @Nullable String getText() {
    return text;
  }

  public void setText(@Nullable String text) {
    // Text is kept as given here; the platform reads a _ or & in it as a mnemonic mark.
    this.text = text;
  }

  public @Nullable String getDescription() {
    return description;
  }

  public void setDescription(@Nullable String description) {
    this.description = description;
  }

  public @Nullable Icon getIcon() {
    return icon;
  }

  public void setIcon(@Nullable Icon icon) {
    this.icon = icon;
  }

  /** Whether a group shows as a submenu rather than inline. */
  public boolean isPopupGroup() {
    return popupGroup;
  }

  public void setPopupGroup(boolean popupGroup) {
    this.popupGroup = popupGroup;
  }

  public boolean isHideGroupIfEmpty() {
    return hideGroupIfEmpty;
  }

  public void setHideGroupIfEmpty(boolean hideGroupIfEmpty) {
    this.hideGroupIfEmpty = hideGroupIfEmpty;
  }

  @SuppressWarnings("unchecked")
  public <T> @Nullable T getClientProperty(@NotNull Key<T> key) {
    return (T) clientProperties.get(key);
  }

  public <T> void putClientProperty(@NotNull Key<T> key, @Nullable T value) {
    clientProperties.put(key, value);
  }
}
