// A stand-in for the IntelliJ Platform.
package com.intellij.icons;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

/** A placeholder icon that knows only its name; it paints nothing. */
public final class NamedIcon implements Icon {
  private final String name;

  public NamedIcon(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
  }

  @Override
  public int getIconWidth() {
    return 16;
  }

  @Override
  public int getIconHeight() {
    return 16;
  }

  @Override
  public String toString() {
    return name;
  }
}
