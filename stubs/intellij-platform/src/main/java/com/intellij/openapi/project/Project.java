// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.startup.ProjectActivity;
import com.intellij.openapi.vfs.VirtualFile;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.w3c.dom.Element;

/** A project folder opened in the host, with its project services and message bus. */
public final class Project extends ComponentManager {
  final VirtualFile baseDir;
  private volatile boolean initialized;

  Project(VirtualFile baseDir) {
    super("project");
    this.baseDir = baseDir;
  }

  /** Subscribes the declared project listeners, then runs each postStartupActivity to its end. */
  void start() {
    subscribeListeners("projectListeners");
    for (Element declaration : pluginXml("postStartupActivity")) {
      ProjectActivity activity = (ProjectActivity) instantiate(loadClass(declaration.getAttribute("implementation")));
      try {
        // Each activity blocks this thread in turn; the platform runs them in background
        // coroutines.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> activity.execute(this, continuation));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new IllegalStateException(e);
      }
    }
    initialized = true;
  }

  /** The path of the folder the project was opened from. */
  public String getBasePath() {
    return baseDir.getPath();
  }

  public boolean isDefault() {
    return false;
  }

  public boolean isInitialized() {
    return initialized;
  }

  @Override
  public String toString() {
    return "Project(" + baseDir.getPath() + ")";
  }
}
