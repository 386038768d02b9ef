// A stand-in for the IntelliJ Platform.
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;

/** The usage view's line naming an element's kind ("function", "class", ...). */
public final class UsageViewTypeLocation extends ElementDescriptionLocation {
  public static final UsageViewTypeLocation INSTANCE = new UsageViewTypeLocation();

  private UsageViewTypeLocation() {
  }
}
