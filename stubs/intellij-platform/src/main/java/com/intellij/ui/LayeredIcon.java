// A stand-in for the IntelliJ Platform.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Arrays;
import javax.swing.Icon;

/** Icons painted one over the other, the first at the bottom. */
public final class LayeredIcon implements Icon {
  private final Icon[] layers;

  private LayeredIcon(Icon[] layers) {
    this.layers = layers.clone();
  }

  public static LayeredIcon layeredIcon(Icon[] layers) {
    return new LayeredIcon(layers);
  }

  public Icon[] getAllLayers() {
    return layers.clone();
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (Icon layer : layers) {
      // A null layer throws here; the platform's LayeredIcon skips null and disabled layers
      // instead.
      layer.paintIcon(c, g, x, y);
    }
  }

  @Override
  public int getIconWidth() {
    return Arrays.stream(layers).mapToInt(Icon::getIconWidth).max().orElse(0);
  }

  @Override
  public int getIconHeight() {
    return Arrays.stream(layers).mapToInt(Icon::getIconHeight).max().orElse(0);
  }

  @Override
  public String toString() {
    return Arrays.toString(layers);
  }
}
