// A stand-in for the IntelliJ Platform.
package com.intellij;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.function.Supplier;

/** Messages from a resource bundle, formatted with MessageFormat when arguments are given. */
public class DynamicBundle {
  private final Class<?> bundleClass;
  private final String pathToBundle;

  /** pathToBundle names the bundle (e.g. "messages.MyBundle"), found by bundleClass's class loader. */
  public DynamicBundle(Class<?> bundleClass, String pathToBundle) {
    this.bundleClass = bundleClass;
    this.pathToBundle = pathToBundle;
  }

  public String getMessage(String key, Object... params) {
    String pattern = ResourceBundle.getBundle(pathToBundle, Locale.getDefault(), bundleClass.getClassLoader()).getString(key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }

  public Supplier<String> getLazyMessage(String key, Object... params) {
    return () -> getMessage(key, params);
  }
}
