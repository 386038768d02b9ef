// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.intention;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action offered at the caret (Alt+Enter). */
public interface IntentionAction {
  @NotNull String getText();

  @NotNull String getFamilyName();

  boolean isAvailable(@NotNull Project project, @Nullable Editor editor, @Nullable PsiFile file);

  void invoke(@NotNull Project project, @Nullable Editor editor, @Nullable PsiFile file);

  /** Whether the platform runs invoke inside a write action. */
  boolean startInWriteAction();

  /** Whether the action may run while indexes are being built. */
  boolean isDumbAware();

  @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file);
}
