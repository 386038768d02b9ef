// A stand-in for the IntelliJ Platform.
package com.intellij.platform.backend.navigation;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

/** Where a navigation goes: a range in a file. */
public final class NavigationRequest {
  private final PsiFile file;
  private final TextRange textRange;

  private NavigationRequest(PsiFile file, TextRange textRange) {
    this.file = file;
    this.textRange = textRange;
  }

  public static @NotNull NavigationRequest sourceNavigationRequest(@NotNull PsiFile file, @NotNull TextRange textRange) {
    return new NavigationRequest(file, textRange);
  }

  public @NotNull PsiFile getFile() {
    return file;
  }

  public @NotNull TextRange getTextRange() {
    return textRange;
  }
}
