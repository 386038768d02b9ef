/*
 * Overridable folding hooks applied to server-provided folding ranges. They supply placeholder
 * text, an in-place preprocessing step, and whether a range starts collapsed according to the IDE
 * folding settings.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.codeInsight.folding.CodeFoldingSettings

import org.eclipse.lsp4j.FoldingRange
import org.eclipse.lsp4j.FoldingRangeKind

open class ClientFoldingSupport {

  object Default : ClientFoldingSupport()

  open fun getPlaceholderText(settings: CodeFoldingSettings, foldingRange: FoldingRange): String = foldingRange.collapsedText ?: "..."

  open fun preProcess(foldingRange: FoldingRange) {}

  open fun isCollapseByDefault(foldingSettings: CodeFoldingSettings, foldingRange: FoldingRange): Boolean {
    return when (foldingRange.kind) {
      FoldingRangeKind.Imports -> foldingSettings.COLLAPSE_IMPORTS
      FoldingRangeKind.Comment ->
        foldingSettings.COLLAPSE_FILE_HEADER && foldingRange.startLine == 0 && foldingRange.startCharacter == 0
      FoldingRangeKind.Region -> foldingSettings.COLLAPSE_CUSTOM_FOLDING_REGIONS
      else -> false
    }
  }
}
