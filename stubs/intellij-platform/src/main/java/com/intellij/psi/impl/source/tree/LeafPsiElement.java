// A stand-in for the IntelliJ Platform.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;

/** A leaf of a syntax tree: a token of text at an offset in its parent. */
public class LeafPsiElement extends PsiElementBase implements ASTNode {
  private final PsiElement parent;
  private final int startOffsetInParent;
  private final CharSequence text;

  /**
   * This constructor takes a parent and an offset, while the platform's takes an element type and
   * text.
   */
  public LeafPsiElement(PsiElement parent, int startOffsetInParent, CharSequence text) {
    this.parent = parent;
    this.startOffsetInParent = startOffsetInParent;
    this.text = text;
  }

  @Override
  public PsiElement getParent() {
    return parent;
  }

  @Override
  public int getStartOffsetInParent() {
    return startOffsetInParent;
  }

  @Override
  public TextRange getTextRange() {
    int start = parent.getTextRange().getStartOffset() + startOffsetInParent;
    return new TextRange(start, start + text.length());
  }

  @Override
  public String getText() {
    return text.toString();
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public String toString() {
    return "PsiElement(leaf)";
  }
}
