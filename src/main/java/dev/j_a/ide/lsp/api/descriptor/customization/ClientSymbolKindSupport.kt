/*
 * Maps LSP symbol kinds to platform icons, returning null for kinds that get no icon.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.icons.AllIcons

import javax.swing.Icon

import org.eclipse.lsp4j.SymbolKind

open class ClientSymbolKindSupport {

  object Default : ClientSymbolKindSupport()

  /**
   * The when expression covers every SymbolKind constant with no else branch, so each kind must be
   * mapped explicitly.
   */
  open fun icon(kind: SymbolKind): Icon? = when (kind) {
    SymbolKind.File -> AllIcons.FileTypes.Any_type
    SymbolKind.Module -> AllIcons.Nodes.Module
    SymbolKind.Namespace -> null
    SymbolKind.Package -> AllIcons.Nodes.Package
    SymbolKind.Class -> AllIcons.Nodes.Class
    SymbolKind.Method -> AllIcons.Nodes.Method
    SymbolKind.Property -> AllIcons.Nodes.Property
    SymbolKind.Field -> AllIcons.Nodes.Field
    /**
     * Constructors share the method icon.
     */
    SymbolKind.Constructor -> AllIcons.Nodes.Method
    SymbolKind.Enum -> AllIcons.Nodes.Enum
    SymbolKind.Interface -> AllIcons.Nodes.Interface
    SymbolKind.Function -> AllIcons.Nodes.Function
    SymbolKind.Variable -> AllIcons.Nodes.Variable
    SymbolKind.Constant -> AllIcons.Nodes.Constant
    SymbolKind.String -> null
    SymbolKind.Number -> null
    SymbolKind.Boolean -> null
    /**
     * Arrays use the generic type icon.
     */
    SymbolKind.Array -> AllIcons.Nodes.Type
    SymbolKind.Object -> null
    SymbolKind.Key -> null
    SymbolKind.Null -> null
    /**
     * Enum members reuse the enum icon.
     */
    SymbolKind.EnumMember -> AllIcons.Nodes.Enum
    /**
     * Structs are shown with the record icon.
     */
    SymbolKind.Struct -> AllIcons.Nodes.Record
    SymbolKind.Event -> null
    SymbolKind.Operator -> null
    SymbolKind.TypeParameter -> AllIcons.Nodes.Parameter
  }
}
