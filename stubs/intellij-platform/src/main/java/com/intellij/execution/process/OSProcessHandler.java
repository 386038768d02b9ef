// A stand-in for the IntelliJ Platform.
package com.intellij.execution.process;

/** The handler of an operating-system process. */
public class OSProcessHandler extends ProcessHandler {
  private final Process process;

  public OSProcessHandler(Process process) {
    this.process = process;
  }

  public Process getProcess() {
    return process;
  }
}
