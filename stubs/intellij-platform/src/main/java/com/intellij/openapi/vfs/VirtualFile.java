// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.vfs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** A file or folder of a file system; two instances for the same path are equal. */
public class VirtualFile {
  private final VirtualFileSystem fileSystem;
  private final Path path;

  protected VirtualFile(VirtualFileSystem fileSystem, Path path) {
    this.fileSystem = fileSystem;
    this.path = path;
  }

  public VirtualFileSystem getFileSystem() {
    return fileSystem;
  }

  public String getName() {
    Path name = path.getFileName();
    return name == null ? path.toString() : name.toString();
  }

  /** The extension of the name, without the dot; null when the name has none. */
  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  /** The path with / as separator. */
  public String getPath() {
    return path.toString().replace(File.separatorChar, '/');
  }

  public String getUrl() {
    return fileSystem.getProtocol() + "://" + getPath();
  }

  public boolean isDirectory() {
    // Asks the disk on each call; the platform answers from its cached file state until a refresh.
    return Files.isDirectory(path);
  }

  public Path toNioPath() {
    return path;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof VirtualFile file && file.fileSystem == fileSystem && file.path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

  @Override
  public String toString() {
    return getUrl();
  }
}
