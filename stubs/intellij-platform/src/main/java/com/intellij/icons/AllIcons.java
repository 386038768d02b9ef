// A stand-in for the IntelliJ Platform.
package com.intellij.icons;

import javax.swing.Icon;

/** The platform's icons, as named placeholders. */
public final class AllIcons {
  private AllIcons() {
  }

  public static final class Actions {
    /**
     * Each constant here is a NamedIcon built from the field's own qualified name, while the
     * platform's AllIcons holds loaded icon images.
     */
    public static final Icon Colors = new NamedIcon("AllIcons.Actions.Colors");
    public static final Icon StopAndRestart = new NamedIcon("AllIcons.Actions.StopAndRestart");
    public static final Icon Suspend = new NamedIcon("AllIcons.Actions.Suspend");
  }

  public static final class FileTypes {
    public static final Icon Any_type = new NamedIcon("AllIcons.FileTypes.Any_type");
  }

  public static final class Nodes {
    public static final Icon Alias = new NamedIcon("AllIcons.Nodes.Alias");
    public static final Icon Class = new NamedIcon("AllIcons.Nodes.Class");
    public static final Icon Constant = new NamedIcon("AllIcons.Nodes.Constant");
    public static final Icon Enum = new NamedIcon("AllIcons.Nodes.Enum");
    public static final Icon Field = new NamedIcon("AllIcons.Nodes.Field");
    public static final Icon Function = new NamedIcon("AllIcons.Nodes.Function");
    public static final Icon Interface = new NamedIcon("AllIcons.Nodes.Interface");
    public static final Icon Method = new NamedIcon("AllIcons.Nodes.Method");
    public static final Icon MethodReference = new NamedIcon("AllIcons.Nodes.MethodReference");
    public static final Icon Module = new NamedIcon("AllIcons.Nodes.Module");
    public static final Icon Package = new NamedIcon("AllIcons.Nodes.Package");
    public static final Icon Parameter = new NamedIcon("AllIcons.Nodes.Parameter");
    public static final Icon Property = new NamedIcon("AllIcons.Nodes.Property");
    public static final Icon Record = new NamedIcon("AllIcons.Nodes.Record");
    public static final Icon Template = new NamedIcon("AllIcons.Nodes.Template");
    public static final Icon TextArea = new NamedIcon("AllIcons.Nodes.TextArea");
    public static final Icon Type = new NamedIcon("AllIcons.Nodes.Type");
    public static final Icon Variable = new NamedIcon("AllIcons.Nodes.Variable");
  }

  public static final class Status {
    public static final Icon FailedInProgress = new NamedIcon("AllIcons.Status.FailedInProgress");
  }
}
