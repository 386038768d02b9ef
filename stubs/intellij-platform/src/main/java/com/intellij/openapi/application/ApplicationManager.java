// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.application;

/** Holds the application; the host creates it. */
public final class ApplicationManager {
  private static volatile Application application;

  private ApplicationManager() {
  }

  public static Application getApplication() {
    Application current = application;
    if (current == null) {
      // This stub throws when there is none; the platform returns null.
      throw new IllegalStateException("No application: the host creates it with ApplicationManager.createApplication()");
    }
    return current;
  }

  /**
   * Host entry: creates the application, whose services and listeners come from the META-INF/plugin.xml files that
   * the thread's context class loader finds.
   */
  public static Application createApplication() {
    Application created = new Application();
    application = created;
    created.start();
    return created;
  }

  static void clear(Application disposed) {
    if (application == disposed) {
      application = null;
    }
  }
}
