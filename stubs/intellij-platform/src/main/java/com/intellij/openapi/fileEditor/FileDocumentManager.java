// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The documents of files: each file's text, read (as UTF-8) when its document is first asked for. */
public final class FileDocumentManager {
  private final Map<VirtualFile, Document> documents = new ConcurrentHashMap<>();

  public static FileDocumentManager getInstance() {
    return ApplicationManager.getApplication().getService(FileDocumentManager.class);
  }

  /** The document of file; null for a folder. */
  public Document getDocument(VirtualFile file) {
    if (file.isDirectory()) {
      return null;
    }
    return documents.computeIfAbsent(file, f -> {
      try {
        // Always read as UTF-8 here; the platform uses the file's own charset.
        return new Document(Files.readString(f.toNioPath(), StandardCharsets.UTF_8));
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }
}
