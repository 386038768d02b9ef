// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.LinkedHashMap;
import java.util.Map;

/** The files open in a project's editors. */
public final class FileEditorManager {
  private final Project project;
  private final Map<VirtualFile, Editor> editors = new LinkedHashMap<>();

  private FileEditorManager(Project project) {
    this.project = project;
  }

  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  /**
   * Opens file in an editor and publishes fileOpened on the project's message bus; a file already open keeps its
   * editor and is not published again.
   */
  public Editor openFile(VirtualFile file, boolean focusEditor) {
    // focusEditor is ignored here; the platform focuses the opened editor when it is true.
    Editor editor;
    synchronized (editors) {
      editor = editors.get(file);
      if (editor != null) {
        return editor;
      }
      Document document = FileDocumentManager.getInstance().getDocument(file);
      if (document == null) {
        throw new IllegalArgumentException("Not a file: " + file);
      }
      editor = new Editor(document);
      editors.put(file, editor);
    }
    project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file);
    return editor;
  }

  public VirtualFile[] getOpenFiles() {
    synchronized (editors) {
      return editors.keySet().toArray(new VirtualFile[0]);
    }
  }
}
