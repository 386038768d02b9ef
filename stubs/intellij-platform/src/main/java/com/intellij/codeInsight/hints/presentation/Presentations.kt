// A stand-in for the IntelliJ Platform.
package com.intellij.codeInsight.hints.presentation

import java.awt.Point
import java.awt.event.MouseEvent

/**
 * What an inlay shows, kept as its text. The stand-in paints nothing: one character is one unit of
 * width, so a click at x = 3 falls on the fourth character.
 */
interface InlayPresentation {
    val text: String

    /** A click at [translated], relative to this presentation. */
    fun mouseClicked(event: MouseEvent?, translated: Point) {}
}

class TextInlayPresentation(override val text: String) : InlayPresentation

/** [presentation] with margins that take no text, so its text and clicks pass through. */
class InsetPresentation(
    val presentation: InlayPresentation,
    val left: Int = 0,
    val right: Int = 0,
    val top: Int = 0,
    val down: Int = 0,
) : InlayPresentation by presentation

/** [presentation], with a click on it going to [onClick]. */
class OnClickPresentation(
    val presentation: InlayPresentation,
    val onClick: (MouseEvent?, Point) -> Unit,
) : InlayPresentation by presentation {
    override fun mouseClicked(event: MouseEvent?, translated: Point) = onClick(event, translated)
}

/** [presentations] side by side; a click goes to the one under it. */
class SequencePresentation(val presentations: List<InlayPresentation>) : InlayPresentation {
    override val text: String
        get() = presentations.joinToString("") { it.text }

    override fun mouseClicked(event: MouseEvent?, translated: Point) {
        var start = 0
        for (presentation in presentations) {
            val end = start + presentation.text.length
            if (translated.x in start until end) {
                return presentation.mouseClicked(event, Point(translated.x - start, translated.y))
            }
            start = end
        }
    }
}

/** The root of a block inlay, showing [root]. */
class RecursivelyUpdatingRootPresentation(val root: InlayPresentation) : InlayPresentation by root

/** Builds presentations; fonts and backgrounds are not kept, as nothing is painted. */
class PresentationFactory {
    fun smallText(text: String): InlayPresentation = TextInlayPresentation(text)

    fun smallTextWithoutBackground(text: String): InlayPresentation = TextInlayPresentation(text)

    /**
     * isSmall is ignored here. The platform uses it to choose the font whose width the spaces
     * take.
     */
    fun textSpacePlaceholder(length: Int, isSmall: Boolean): InlayPresentation = TextInlayPresentation(" ".repeat(length))

    fun inset(base: InlayPresentation, left: Int = 0, right: Int = 0, top: Int = 0, down: Int = 0): InlayPresentation =
        InsetPresentation(base, left, right, top, down)

    fun roundWithBackgroundAndSmallInset(base: InlayPresentation): InlayPresentation = inset(base, 1, 1, 1, 1)

    fun referenceOnHover(base: InlayPresentation, clickListener: (MouseEvent?, Point) -> Unit): InlayPresentation =
        OnClickPresentation(base, clickListener)

    fun join(presentations: List<InlayPresentation>, separator: () -> InlayPresentation): InlayPresentation =
        SequencePresentation(presentations.flatMapIndexed { i, p -> if (i == 0) listOf(p) else listOf(separator(), p) })
}
