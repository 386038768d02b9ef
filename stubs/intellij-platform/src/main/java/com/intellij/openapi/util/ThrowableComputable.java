// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.util;

/** A computation that may throw E. */
@FunctionalInterface
public interface ThrowableComputable<T, E extends Throwable> {
  T compute() throws E;
}
