// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The data of the place an action or a view works in (project, editor, file, ...), by data key name. */
@FunctionalInterface
public interface DataContext {
  @Nullable Object getData(@NotNull String dataId);
}
