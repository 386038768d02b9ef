// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.folding;

/** Which folding regions start collapsed. */
public class CodeFoldingSettings {
  public boolean COLLAPSE_IMPORTS = true;
  public boolean COLLAPSE_FILE_HEADER = true;
  public boolean COLLAPSE_CUSTOM_FOLDING_REGIONS = false;
}
