// A stand-in for the IntelliJ Platform.
package com.intellij.util;

import com.intellij.openapi.util.ThrowableComputable;

/** Marks code that may be slow; the stand-in runs it as it is. */
public final class SlowOperations {
  private SlowOperations() {
  }

  public static <T, E extends Throwable> T allowSlowOperations(ThrowableComputable<T, E> computable) throws E {
    return computable.compute();
  }
}
