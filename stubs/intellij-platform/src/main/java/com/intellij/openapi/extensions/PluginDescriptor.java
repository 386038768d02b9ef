// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.extensions;

/** What the host knows of a plug-in. */
public interface PluginDescriptor {
  PluginId getPluginId();
}
