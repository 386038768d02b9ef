// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

/** One invocation of an action, with the data of the place it came from. */
public class AnActionEvent {
  private final DataContext dataContext;

  public AnActionEvent(@NotNull DataContext dataContext) {
    this.dataContext = dataContext;
  }

  public @NotNull DataContext getDataContext() {
    return dataContext;
  }
}
