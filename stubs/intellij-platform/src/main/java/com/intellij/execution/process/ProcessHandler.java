// A stand-in for the IntelliJ Platform.
package com.intellij.execution.process;

/** Controls a process that the host runs. */
public abstract class ProcessHandler {
}
