// A stand-in for the IntelliJ Platform.
package com.intellij.ide.util;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import org.jetbrains.annotations.NotNull;

/** Creates navigation targets for places in files. */
public final class PsiNavigationSupport {
  private static final PsiNavigationSupport INSTANCE = new PsiNavigationSupport();

  private PsiNavigationSupport() {
  }

  public static @NotNull PsiNavigationSupport getInstance() {
    return INSTANCE;
  }

  /** Navigating opens file in an editor and puts the caret at offset. */
  public @NotNull Navigatable createNavigatable(@NotNull Project project, @NotNull VirtualFile file, int offset) {
    return requestFocus -> FileEditorManager.getInstance(project).openFile(file, requestFocus).getCaretModel().moveToOffset(offset);
  }
}
