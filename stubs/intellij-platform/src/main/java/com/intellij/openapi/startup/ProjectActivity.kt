// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

/** Work run once a project is open: each postStartupActivity of plugin.xml. */
interface ProjectActivity {
  suspend fun execute(project: Project)
}
