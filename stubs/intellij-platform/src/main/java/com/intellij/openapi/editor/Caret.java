// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.editor;

/** A caret of an editor: an offset in its document. */
public final class Caret {
  private final Document document;
  private volatile int offset;

  Caret(Document document) {
    this.document = document;
  }

  public int getOffset() {
    return offset;
  }

  /** Moves to offset, kept within the document. */
  public void moveToOffset(int offset) {
    this.offset = Math.max(0, Math.min(offset, document.getTextLength()));
  }
}
