// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.util;

/** A user data holder that others may update concurrently. */
public interface UserDataHolderEx extends UserDataHolder {
}
