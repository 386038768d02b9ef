/*
 * Decides which workspace symbol kinds appear in the go-to-class and go-to-symbol popups, using
 * two fixed kind sets; a null kind appears in neither.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import java.util.EnumSet

import org.eclipse.lsp4j.SymbolKind

open class ClientWorkspaceSymbolSupport {

  object Default : ClientWorkspaceSymbolSupport()

  private companion object {
    /**
     * EnumSet gives constant-time membership checks for SymbolKind values.
     */
    val suitableGotoClassKinds = EnumSet.noneOf(SymbolKind::class.java).apply {
      addAll(setOf(SymbolKind.Class, SymbolKind.Interface, SymbolKind.Struct, SymbolKind.Enum))
    }
    val suitableGotoSymbolKinds = EnumSet.noneOf(SymbolKind::class.java).apply {
      addAll(
        setOf(
          SymbolKind.Method, SymbolKind.Variable, SymbolKind.EnumMember, SymbolKind.Field,
          SymbolKind.Function, SymbolKind.Property, SymbolKind.Constant,
          SymbolKind.Operator, SymbolKind.TypeParameter,
        ),
      )
    }
  }

  /**
   * These methods are not open, so subclasses cannot change the kind filters.
   */
  fun showInGotoClass(kind: SymbolKind?): Boolean = kind != null && kind in suitableGotoClassKinds

  fun showInGotoSymbol(kind: SymbolKind?): Boolean = kind != null && kind in suitableGotoSymbolKinds
}
