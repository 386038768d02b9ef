// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Opens and closes the projects of the application. */
public final class ProjectManager {
  private final List<Project> openProjects = new CopyOnWriteArrayList<>();

  public static ProjectManager getInstance() {
    return ApplicationManager.getApplication().getService(ProjectManager.class);
  }

  public Project[] getOpenProjects() {
    return openProjects.toArray(new Project[0]);
  }

  /** Host entry: opens the folder as a project; returns when its startup activities have run. */
  public Project openProject(Path folder) {
    VirtualFile baseDir = LocalFileSystem.getInstance().findFileByPath(folder.toAbsolutePath().toString());
    if (baseDir == null || !baseDir.isDirectory()) {
      throw new IllegalArgumentException("Not a folder: " + folder);
    }
    Project project = new Project(baseDir);
    openProjects.add(project);
    // Blocks until startup activities end, unlike the platform, which does not wait for them.
    project.start();
    return project;
  }

  public void closeProject(Project project) {
    if (openProjects.remove(project)) {
      project.dispose();
    }
  }
}
