// A stand-in for the IntelliJ Platform.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.IncorrectOperationException;

/**
 * A file as the host without a language plug-in parses it: plain text for .txt, TextMate (by its id "textmate") for
 * any other file; its whole text is one leaf element.
 */
public final class PsiFileImpl extends PsiElementBase implements PsiFile {
  private static final Language TEXTMATE = new Language("textmate") {
  };

  private final PsiManager manager;
  private final VirtualFile file;
  private final Document document;
  private final Language language;
  private final LeafPsiElement leaf;

  public PsiFileImpl(PsiManager manager, VirtualFile file, Document document) {
    this.manager = manager;
    this.file = file;
    this.document = document;
    this.language = "txt".equalsIgnoreCase(file.getExtension()) ? PlainTextLanguage.INSTANCE : TEXTMATE;
    this.leaf = new LeafPsiElement(this, 0, document.getCharsSequence());
  }

  @Override
  public Project getProject() {
    return manager.getProject();
  }

  @Override
  public PsiManager getManager() {
    return manager;
  }

  @Override
  public Language getLanguage() {
    return language;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return file;
  }

  @Override
  public String getName() {
    return file.getName();
  }

  /**
   * Always throws here, whereas the platform renames the file on disk.
   */
  @Override
  public PsiElement setName(String name) {
    throw new IncorrectOperationException("Cannot rename " + file);
  }

  /**
   * Null here, whereas the platform gives the folder that holds the file.
   */
  @Override
  public PsiElement getParent() {
    return null;
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public PsiElement[] getChildren() {
    return new PsiElement[] {leaf};
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(0, document.getTextLength());
  }

  @Override
  public String getText() {
    return document.getText();
  }

  @Override
  public String toString() {
    return "PsiFile:" + getName();
  }
}
