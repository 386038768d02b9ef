// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.vfs;

/** A file system whose files are named by URLs of its protocol. */
public abstract class VirtualFileSystem {
  public abstract String getProtocol();

  /** The file at path, null when there is none. */
  public abstract VirtualFile findFileByPath(String path);
}
