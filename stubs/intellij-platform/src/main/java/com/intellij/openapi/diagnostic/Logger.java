// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.diagnostic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Prints messages of a category to standard error; debug messages only while debug is enabled for it. */
public final class Logger {
  private static final Map<String, Logger> loggers = new ConcurrentHashMap<>();
  private final String category;
  private volatile boolean debugEnabled;

  private Logger(String category) {
    this.category = category;
  }

  /** The one logger of the class's category, so that a debug switch holds for every user of it. */
  public static Logger getInstance(Class<?> type) {
    // The category is the bare class name here; the platform prefixes it with #.
    return loggers.computeIfAbsent(type.getName(), Logger::new);
  }

  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  public void setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }

  public void debug(String message) {
    if (debugEnabled) {
      print("DEBUG", message);
    }
  }

  public void info(String message) {
    print("INFO", message);
  }

  public void warn(String message) {
    print("WARN", message);
  }

  public void error(String message) {
    print("ERROR", message);
  }

  private void print(String level, String message) {
    System.err.println(level + " - " + category + " - " + message);
  }
}
