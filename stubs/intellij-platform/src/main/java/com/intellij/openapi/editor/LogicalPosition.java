// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.editor;

/** A line and column in an editor, both from 0; ordered by line, then column. */
public final class LogicalPosition implements Comparable<LogicalPosition> {
  public final int line;
  public final int column;

  public LogicalPosition(int line, int column) {
    this.line = line;
    this.column = column;
  }

  @Override
  public int compareTo(LogicalPosition other) {
    return line != other.line ? Integer.compare(line, other.line) : Integer.compare(column, other.column);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof LogicalPosition position && position.line == line && position.column == column;
  }

  @Override
  public int hashCode() {
    return line * 31 + column;
  }

  @Override
  public String toString() {
    return "LogicalPosition: (" + line + ", " + column + ")";
  }
}
