// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lets a language adjust what go-to-declaration finds at an offset. */
public abstract class TargetElementEvaluatorEx2 {
  /** The element to use for the one found at offset (refElement); by default it is kept. */
  public @Nullable PsiElement adjustReferenceOrReferencedElement(@NotNull PsiFile file, @NotNull Editor editor, int offset,
                                                                 int flags, @Nullable PsiElement refElement) {
    return refElement;
  }
}
