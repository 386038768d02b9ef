// A stand-in for the IntelliJ Platform.
package com.intellij.ide.plugins.cl;

import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;

/** A class loader that loads one plug-in's classes and knows that plug-in. */
public interface PluginAwareClassLoader {
  PluginDescriptor getPluginDescriptor();

  default PluginId getPluginId() {
    return getPluginDescriptor().getPluginId();
  }
}
