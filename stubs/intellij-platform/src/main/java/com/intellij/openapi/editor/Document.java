// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The text of a file, with lines separated by \n. */
public final class Document {
  private final String text;
  private final int[] lineStarts;

  /** Any \r\n or \r in text becomes \n. */
  public Document(CharSequence text) {
    // Separators are normalized here; the platform's document rejects text that holds \r.
    this.text = text.toString().replace("\r\n", "\n").replace('\r', '\n');
    List<Integer> starts = new ArrayList<>(List.of(0));
    for (int i = 0; i < this.text.length(); i++) {
      if (this.text.charAt(i) == '\n') {
        starts.add(i + 1);
      }
    }
    lineStarts = starts.stream().mapToInt(Integer::intValue).toArray();
  }

  public String getText() {
    return text;
  }

  public CharSequence getCharsSequence() {
    return text;
  }

  public int getTextLength() {
    return text.length();
  }

  /** One more than the number of line separators: an empty text has one empty line. */
  public int getLineCount() {
    return lineStarts.length;
  }

  /** The line that holds offset; an offset at a line's separator belongs to that line. */
  public int getLineNumber(int offset) {
    int index = Arrays.binarySearch(lineStarts, offset);
    return index >= 0 ? index : -index - 2;
  }

  public int getLineStartOffset(int line) {
    return lineStarts[line];
  }

  /** The offset of the line's end, before its separator. */
  public int getLineEndOffset(int line) {
    return line + 1 < lineStarts.length ? lineStarts[line + 1] - 1 : text.length();
  }
}
