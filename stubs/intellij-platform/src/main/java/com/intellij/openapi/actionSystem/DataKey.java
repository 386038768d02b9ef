// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A typed name for one kind of data in a data context. */
public final class DataKey<T> {
  private final String name;

  private DataKey(String name) {
    this.name = name;
  }

  public static <T> @NotNull DataKey<T> create(@NotNull String name) {
    // Each call makes a new key here; the platform shares one key per name.
    return new DataKey<>(name);
  }

  public @NotNull String getName() {
    return name;
  }

  @SuppressWarnings("unchecked")
  public @Nullable T getData(@NotNull DataContext dataContext) {
    return (T) dataContext.getData(name);
  }
}
