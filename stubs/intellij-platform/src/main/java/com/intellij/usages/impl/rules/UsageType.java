// A stand-in for the IntelliJ Platform.
package com.intellij.usages.impl.rules;

import org.jetbrains.annotations.NotNull;

/** The kind of a usage, by which the usage view groups usages. */
public final class UsageType {
  private final String name;

  public UsageType(@NotNull String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
