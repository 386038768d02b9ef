// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;

/** The files on the local disk, with file:// URLs. */
public final class LocalFileSystem extends VirtualFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  private LocalFileSystem() {
  }

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  @Override
  public String getProtocol() {
    return "file";
  }

  @Override
  public VirtualFile findFileByPath(String path) {
    Path file = Path.of(path).toAbsolutePath().normalize();
    // A new object per call, equal by path; the platform keeps one instance per file.
    return Files.exists(file) ? new VirtualFile(this, file) : null;
  }
}
