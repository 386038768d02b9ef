// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;
import java.util.List;

/** The folders that a project's files are under. */
public final class BaseProjectDirectories {
  private BaseProjectDirectories() {
  }

  /** The folder the project was opened from. */
  public static Collection<VirtualFile> getBaseDirectories(Project project) {
    // Only the opened folder here; the platform derives these from the project's content roots.
    return List.of(project.baseDir);
  }
}
