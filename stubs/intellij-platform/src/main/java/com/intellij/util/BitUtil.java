// A stand-in for the IntelliJ Platform.
package com.intellij.util;

/** Bit flag helpers. */
public final class BitUtil {
  private BitUtil() {
  }

  /** True when every bit of mask is set in flags. */
  public static boolean isSet(int flags, int mask) {
    return (flags & mask) == mask;
  }
}
