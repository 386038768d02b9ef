// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.hints;

import com.intellij.codeInsight.hints.presentation.InlayPresentation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives the inlays a provider creates for an editor. */
public interface InlayHintsSink {
  void addInlineElement(int offset, boolean relatesToPrecedingText, @NotNull InlayPresentation presentation,
                        boolean placeAtTheEndOfLine);

  void addBlockElement(int logicalLine, boolean showAbove, @NotNull InlayPresentation presentation,
                       @Nullable BlockConstraints constraints);
}
