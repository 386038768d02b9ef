// A stand-in for the IntelliJ Platform.
package com.intellij.util;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.PsiFile;

/** Guards the loading of syntax trees; the stand-in's trees are always loaded, so it runs the computation. */
public final class AstLoadingFilter {
  private AstLoadingFilter() {
  }

  public static <T, E extends Throwable> T forceAllowTreeLoading(PsiFile file, ThrowableComputable<T, E> computable)
      throws E {
    return computable.compute();
  }
}
