// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.util;

/** A typed name for a piece of user data. */
public final class Key<T> {
  private final String name;

  private Key(String name) {
    this.name = name;
  }

  public static <T> Key<T> create(String name) {
    return new Key<>(name);
  }

  @Override
  public String toString() {
    return name;
  }
}
