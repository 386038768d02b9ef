// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.util;

/** A range of offsets in a text, from start (included) to end (excluded). */
public class TextRange {
  private final int startOffset;
  private final int endOffset;

  public TextRange(int startOffset, int endOffset) {
    if (startOffset < 0 || startOffset > endOffset) {
      throw new IllegalArgumentException("Invalid range: " + startOffset + ".." + endOffset);
    }
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  public int getLength() {
    return endOffset - startOffset;
  }

  public boolean isEmpty() {
    return startOffset == endOffset;
  }

  /** True for offsets from start to end, both included: a caret at either end touches the range. */
  public boolean containsOffset(int offset) {
    return startOffset <= offset && offset <= endOffset;
  }

  public TextRange grown(int lengthDelta) {
    return new TextRange(startOffset, endOffset + lengthDelta);
  }

  public TextRange shiftRight(int delta) {
    return new TextRange(startOffset + delta, endOffset + delta);
  }

  public TextRange shiftLeft(int delta) {
    return shiftRight(-delta);
  }

  public CharSequence subSequence(CharSequence text) {
    return text.subSequence(startOffset, endOffset);
  }

  public String substring(String text) {
    return text.substring(startOffset, endOffset);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof TextRange range && range.startOffset == startOffset && range.endOffset == endOffset;
  }

  @Override
  public int hashCode() {
    return startOffset * 31 + endOffset;
  }

  @Override
  public String toString() {
    return "(" + startOffset + "," + endOffset + ")";
  }
}
