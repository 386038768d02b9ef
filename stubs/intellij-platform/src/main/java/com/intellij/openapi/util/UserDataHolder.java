// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.util;

/** An object that keeps values by key for others. */
public interface UserDataHolder {
  <T> T getUserData(Key<T> key);

  <T> void putUserData(Key<T> key, T value);
}
