// A stand-in for the IntelliJ Platform.
package com.intellij.util;

import com.intellij.icons.AllIcons;
import com.intellij.icons.NamedIcon;
import javax.swing.Icon;

/** Icons for kinds of code elements; most are the matching node icons. */
public interface PlatformIcons {
  /**
   * Unlike the platform, these three are not AllIcons.Nodes icons.
   */
  Icon ANNOTATION_TYPE_ICON = new NamedIcon("PlatformIcons.ANNOTATION_TYPE_ICON");
  Icon CLASS_ICON = AllIcons.Nodes.Class;
  Icon ENUM_ICON = AllIcons.Nodes.Enum;
  Icon FIELD_ICON = AllIcons.Nodes.Field;
  Icon FILE_ICON = AllIcons.FileTypes.Any_type;
  Icon FOLDER_ICON = new NamedIcon("PlatformIcons.FOLDER_ICON");
  Icon FUNCTION_ICON = AllIcons.Nodes.Function;
  Icon INTERFACE_ICON = AllIcons.Nodes.Interface;
  Icon METHOD_ICON = AllIcons.Nodes.Method;
  Icon PROPERTY_ICON = AllIcons.Nodes.Property;
  Icon RECORD_ICON = AllIcons.Nodes.Record;
  Icon VARIABLE_ICON = AllIcons.Nodes.Variable;
  Icon VARIABLE_READ_ACCESS = new NamedIcon("PlatformIcons.VARIABLE_READ_ACCESS");
}
