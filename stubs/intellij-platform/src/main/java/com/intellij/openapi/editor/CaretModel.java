// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.editor;

/** The carets of an editor; the stand-in has one, the primary caret. */
public final class CaretModel {
  private final Caret primaryCaret;

  CaretModel(Document document) {
    primaryCaret = new Caret(document);
  }

  public Caret getPrimaryCaret() {
    return primaryCaret;
  }

  public int getOffset() {
    return primaryCaret.getOffset();
  }

  public void moveToOffset(int offset) {
    primaryCaret.moveToOffset(offset);
  }
}
