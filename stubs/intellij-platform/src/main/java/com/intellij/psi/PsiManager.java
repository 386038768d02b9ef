// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiFileImpl;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The PSI files of a project's files, one per file. */
public final class PsiManager {
  private final Project project;
  private final Map<VirtualFile, PsiFile> files = new ConcurrentHashMap<>();

  private PsiManager(Project project) {
    this.project = project;
  }

  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManager.class);
  }

  public Project getProject() {
    return project;
  }

  /** The PSI file of file; null for a folder. */
  public PsiFile findFile(VirtualFile file) {
    Document document = FileDocumentManager.getInstance().getDocument(file);
    return document == null ? null : files.computeIfAbsent(file, f -> new PsiFileImpl(this, f, document));
  }

  /** Host entry: file's PSI as a language plug-in parsed it, found from now on in place of the plain one. */
  public void putFile(VirtualFile file, PsiFile psiFile) {
    files.put(file, psiFile);
  }
}
