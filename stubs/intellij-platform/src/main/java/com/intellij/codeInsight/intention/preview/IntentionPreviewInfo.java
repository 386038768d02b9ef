// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.intention.preview;

/** What the intention preview shows. */
public final class IntentionPreviewInfo {
  /** No preview. */
  public static final IntentionPreviewInfo EMPTY = new IntentionPreviewInfo();

  private IntentionPreviewInfo() {
  }
}
