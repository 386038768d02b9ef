// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.ThrowableComputable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** The host program: application services, its read lock, and the modes that the host sets. */
public final class Application extends ComponentManager {
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  private volatile boolean unitTestMode;
  private volatile boolean dispatchThread;

  Application() {
    super("application");
  }

  void start() {
    subscribeListeners("applicationListeners");
  }

  public boolean isUnitTestMode() {
    return unitTestMode;
  }

  public void setUnitTestMode(boolean unitTestMode) {
    this.unitTestMode = unitTestMode;
  }

  /** Whether code runs on the UI thread; the host says so, as the stand-in has no UI thread of its own. */
  public boolean isDispatchThread() {
    return dispatchThread;
  }

  public void setDispatchThread(boolean dispatchThread) {
    this.dispatchThread = dispatchThread;
  }

  public boolean isReadAccessAllowed() {
    // Only this lock gives read access here; the platform also grants it on the UI thread.
    return lock.getReadHoldCount() > 0 || lock.isWriteLockedByCurrentThread();
  }

  public <T, E extends Throwable> T runReadAction(ThrowableComputable<T, E> action) throws E {
    lock.readLock().lock();
    try {
      return action.compute();
    } finally {
      lock.readLock().unlock();
    }
  }

  /** Closes the open projects, then ends the application services. */
  @Override
  public void dispose() {
    ProjectManager projectManager = ProjectManager.getInstance();
    for (Project project : projectManager.getOpenProjects()) {
      projectManager.closeProject(project);
    }
    super.dispose();
    ApplicationManager.clear(this);
  }
}
