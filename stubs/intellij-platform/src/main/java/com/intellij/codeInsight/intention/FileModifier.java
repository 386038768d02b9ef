// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.intention;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Something that changes files, and may be run on a copy of the file for a preview. */
public interface FileModifier {
  /** Marks a type whose instances are safe to keep in an intention that is previewed. */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  @interface SafeTypeForPreview {
  }
}
