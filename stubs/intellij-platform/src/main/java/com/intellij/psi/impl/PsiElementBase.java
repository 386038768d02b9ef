// A stand-in for the IntelliJ Platform.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.navigation.NavigationRequest;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import java.util.Arrays;
import java.util.List;
import javax.swing.Icon;

/** An element built on its parent, text range and text: the rest follows from those, the tree from its children. */
public abstract class PsiElementBase implements PsiElement {
  public static final PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  @Override
  public Project getProject() {
    return getContainingFile().getProject();
  }

  /** The language of the parent. */
  @Override
  public Language getLanguage() {
    return getParent().getLanguage();
  }

  @Override
  public PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  @Override
  public PsiElement[] getChildren() {
    return EMPTY_ARRAY;
  }

  @Override
  public PsiElement getFirstChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[0];
  }

  @Override
  public PsiElement getLastChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[children.length - 1];
  }

  @Override
  public PsiElement getNextSibling() {
    return sibling(1);
  }

  @Override
  public PsiElement getPrevSibling() {
    return sibling(-1);
  }

  private PsiElement sibling(int step) {
    PsiElement parent = getParent();
    if (parent == null) {
      return null;
    }
    List<PsiElement> siblings = Arrays.asList(parent.getChildren());
    int index = siblings.indexOf(this);
    return index < 0 || index + step < 0 || index + step >= siblings.size() ? null : siblings.get(index + step);
  }

  @Override
  public PsiFile getContainingFile() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getContainingFile();
  }

  @Override
  public int getStartOffsetInParent() {
    PsiElement parent = getParent();
    return parent == null ? 0 : getTextRange().getStartOffset() - parent.getTextRange().getStartOffset();
  }

  @Override
  public int getTextLength() {
    return getTextRange().getLength();
  }

  /** The deepest element whose range holds offset, relative to this element; null outside it. */
  @Override
  public PsiElement findElementAt(int offset) {
    PsiElement[] children = getChildren();
    for (PsiElement child : children) {
      int start = child.getStartOffsetInParent();
      if (offset >= start && offset < start + child.getTextLength()) {
        return child.findElementAt(offset - start);
      }
    }
    return children.length == 0 && offset >= 0 && offset < getTextLength() ? this : null;
  }

  /**
   * Always null here, whereas the platform looks through the references of the element at offset.
   */
  @Override
  public PsiReference findReferenceAt(int offset) {
    return null;
  }

  @Override
  public int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  @Override
  public char[] textToCharArray() {
    return getText().toCharArray();
  }

  @Override
  public boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  @Override
  public PsiElement getNavigationElement() {
    return this;
  }

  @Override
  public boolean isPhysical() {
    return true;
  }

  @Override
  public ASTNode getNode() {
    return null;
  }

  /**
   * Always empty here, whereas the platform gathers references from registered providers.
   */
  @Override
  public PsiReference[] getReferences() {
    return new PsiReference[0];
  }

  /**
   * Always null here, whereas the platform computes an icon for the element.
   */
  @Override
  public Icon getIcon(int flags) {
    return null;
  }

  /** How the element shows in lists; none by default. */
  public ItemPresentation getPresentation() {
    return null;
  }

  /**
   * Always false here, and navigate does nothing, whereas the platform navigates through a
   * descriptor it finds for the element.
   */
  public boolean canNavigate() {
    return false;
  }

  /** Opens the element in an editor, when it can navigate. */
  public void navigate(boolean requestFocus) {
  }

  public NavigationRequest navigationRequest() {
    return null;
  }
}
