// A stand-in for the IntelliJ Platform.
package com.intellij.util.concurrency;

import com.intellij.openapi.application.ApplicationManager;

/** Checks of the threading rules. */
public final class ThreadingAssertions {
  private ThreadingAssertions() {
  }

  /** Throws unless the current thread is inside a read action. */
  public static void assertReadAccess() {
    if (!ApplicationManager.getApplication().isReadAccessAllowed()) {
      throw new IllegalStateException("Read access is allowed from inside read-action only");
    }
  }
}
