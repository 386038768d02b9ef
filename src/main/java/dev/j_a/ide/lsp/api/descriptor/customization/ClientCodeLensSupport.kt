/*
 * Turns code lenses into editor inlays using one of two strategies. The inline strategy places one
 * inlay after the end of each lens range, and the block strategy gathers a line's lenses into a
 * single row. Each presentation shows the lens command's title and runs the item's callback when
 * clicked. Subclasses change the look by overriding createPresentation, and in the block variant
 * returning null drops that lens.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.codeInsight.hints.BlockConstraints
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.codeInsight.hints.presentation.PresentationFactory
import com.intellij.codeInsight.hints.presentation.RecursivelyUpdatingRootPresentation
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.util.TextRange
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import org.eclipse.lsp4j.CodeLens

interface ClientCodeLensSupport {

    /**
     * Pairs a lens with its editor range, its logical position (used by the block strategy to
     * group lenses by line), and the callback that runs its command.
     */
    data class CodeLensItem(
        val codeLens: CodeLens,
        val textRange: TextRange,
        val logicalPosition: LogicalPosition,
        val executeCommandCallback: Runnable
    )

    fun addCodeLensInlays(
        sink: InlayHintsSink,
        factory: PresentationFactory,
        configuration: LanguageServerConfiguration<*>,
        codeLenses: List<CodeLensItem>
    )

    open class EndOfLineInlineCodeLensSupport : ClientCodeLensSupport {

        override fun addCodeLensInlays(
            sink: InlayHintsSink,
            factory: PresentationFactory,
            configuration: LanguageServerConfiguration<*>,
            codeLenses: List<CodeLensItem>
        ) {
            // Each lens gets its own inlay in list order, so several lenses ending at the same
            // offset appear as separate inlays there.
            codeLenses.forEach {
                val presentation = createPresentation(factory, configuration, it)
                sink.addInlineElement(it.textRange.endOffset, true, presentation, true)
            }
        }

        protected open fun createPresentation(
            factory: PresentationFactory,
            configuration: LanguageServerConfiguration<*>,
            codeLensItem: CodeLensItem
        ): InlayPresentation {
            // Draws the title as small text in a rounded, inset background pill, and a click on it
            // runs the lens callback.
            return factory.roundWithBackgroundAndSmallInset(
                factory.referenceOnHover(
                    factory.smallText(codeLensItem.codeLens.command.title)
                ) { _, _ -> codeLensItem.executeCommandCallback.run() }
            )
        }
    }

    open class BlockCodeLensSupport : ClientCodeLensSupport {

        override fun addCodeLensInlays(
            sink: InlayHintsSink,
            factory: PresentationFactory,
            configuration: LanguageServerConfiguration<*>,
            codeLenses: List<CodeLensItem>
        ) {
            // Lenses are sorted by logical position (line, then column) before grouping, so each
            // line's list is in column order. Because mutableMapOf keeps insertion order, lines
            // are also visited in ascending order. For example, lenses at (3,8), (1,0) and (3,2)
            // give {1: [(1,0)], 3: [(3,2), (3,8)]}.
            val lines = mutableMapOf<Int, MutableList<CodeLensItem>>()
            for (codeLensItem in codeLenses.sortedBy { it.logicalPosition }) {
                val line = codeLensItem.logicalPosition.line
                val lineElements = lines.getOrPut(line, { mutableListOf() })
                lineElements += codeLensItem
            }

            for ((line, lineCodeLens) in lines) {
                val presentations = lineCodeLens.mapNotNull { codeLensItem ->
                    createPresentation(factory, configuration, codeLensItem)
                }
                // This skips a line whose lenses all produced null, so no empty block is added.
                if (presentations.isEmpty()) {
                    continue
                }

                // The line's lenses are joined into one row with a one-space placeholder between
                // neighbours.
                val joinPresentations = factory.join(presentations) { factory.textSpacePlaceholder(1, true) }
                // addBlockElement takes a root presentation, so the joined row is wrapped in one
                // here.
                val recursivePresentation = RecursivelyUpdatingRootPresentation(joinPresentations)
                // The true flag places the block above the given logical line.
                sink.addBlockElement(
                    line,
                    true,
                    recursivePresentation,
                    BlockConstraints(false, 200)
                )
            }
        }

        protected open fun createPresentation(
            factory: PresentationFactory,
            configuration: LanguageServerConfiguration<*>,
            codeLensItem: CodeLensItem
        ): InlayPresentation? {
            // Draws the title as small text with no background, padded by 2 at the top and bottom,
            // and a click runs the lens callback. The nullable return type lets an override skip a
            // lens.
            return factory.referenceOnHover(
                factory.inset(factory.smallTextWithoutBackground(codeLensItem.codeLens.command.title), top = 2, down = 2)
            ) {
                _, _ -> codeLensItem.executeCommandCallback.run()
            }
        }
    }
}
