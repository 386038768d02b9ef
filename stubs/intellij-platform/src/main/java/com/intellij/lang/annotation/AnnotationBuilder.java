// A stand-in for the IntelliJ Platform.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import org.jetbrains.annotations.NotNull;

/** Builds one annotation (a highlighted range with its message and fixes) for an annotator. */
public interface AnnotationBuilder {
  @NotNull AnnotationBuilder withFix(@NotNull IntentionAction fix);
}
