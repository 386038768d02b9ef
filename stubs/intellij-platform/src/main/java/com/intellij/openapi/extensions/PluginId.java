// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.extensions;

/** The id of a plug-in. */
public final class PluginId {
  /**
   * getId makes a new instance on each call, while the platform caches one instance per id.
   */
  private final String idString;

  private PluginId(String idString) {
    this.idString = idString;
  }

  public static PluginId getId(String idString) {
    return new PluginId(idString);
  }

  public String getIdString() {
    return idString;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof PluginId id && id.idString.equals(idString);
  }

  @Override
  public int hashCode() {
    return idString.hashCode();
  }

  @Override
  public String toString() {
    return idString;
  }
}
