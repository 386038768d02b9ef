// A stand-in for the IntelliJ Platform.
package com.intellij.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Icons computed for files. */
public final class IconUtil {
  private IconUtil() {
  }

  /** The icon of a file or folder; the stand-in knows no file types, so every file gets the same one. */
  public static @NotNull Icon computeFileIcon(@NotNull VirtualFile file, int flags, @Nullable Project project) {
    // Unlike the platform, ignores flags and project.
    return file.isDirectory() ? PlatformIcons.FOLDER_ICON : PlatformIcons.FILE_ICON;
  }
}
