// A stand-in for the IntelliJ Platform.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import javax.swing.Icon;

/** An element of a file's syntax tree, covering a range of the file's text. */
public interface PsiElement {
  Project getProject();

  Language getLanguage();

  PsiManager getManager();

  PsiElement[] getChildren();

  PsiElement getParent();

  PsiElement getFirstChild();

  PsiElement getLastChild();

  PsiElement getNextSibling();

  PsiElement getPrevSibling();

  PsiFile getContainingFile();

  /** The range in the containing file. */
  TextRange getTextRange();

  int getStartOffsetInParent();

  int getTextLength();

  /** The leaf at offset, relative to this element. */
  PsiElement findElementAt(int offset);

  PsiReference findReferenceAt(int offset);

  int getTextOffset();

  String getText();

  char[] textToCharArray();

  boolean textContains(char c);

  /** The element to navigate to for this one. */
  PsiElement getNavigationElement();

  boolean isPhysical();

  ASTNode getNode();

  PsiReference[] getReferences();

  Icon getIcon(int flags);
}
