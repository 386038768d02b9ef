// A stand-in for the IntelliJ Platform.
package com.intellij.lang;

/** A node of a file's syntax tree. */
public interface ASTNode {
}
