// A stand-in for the IntelliJ Platform.
package com.intellij.lang;

/** A language of files, known by its id. */
public class Language {
  private final String id;

  /**
   * Ids are not registered here; the platform rejects a repeated id.
   */
  protected Language(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return "Language: " + id;
  }
}
