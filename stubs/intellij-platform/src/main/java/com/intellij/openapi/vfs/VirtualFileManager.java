// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.vfs;

/** Finds files by URL in the file system of the URL's protocol. */
public final class VirtualFileManager {
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  private VirtualFileManager() {
  }

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  /** The file of a URL such as file:///home/me/a.txt; null when it does not exist or the protocol is unknown. */
  public VirtualFile findFileByUrl(String url) {
    VirtualFileSystem fileSystem = LocalFileSystem.getInstance();
    String prefix = fileSystem.getProtocol() + "://";
    return url.startsWith(prefix) ? fileSystem.findFileByPath(url.substring(prefix.length())) : null;
  }
}
