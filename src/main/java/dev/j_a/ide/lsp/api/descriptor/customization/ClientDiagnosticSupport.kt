/*
 * Turns LSP diagnostics into IntelliJ annotations. It maps severity and tags to highlight
 * settings, builds the plain message and the HTML tooltip, chooses the highlighted range and
 * attaches code actions as quick fixes. Each method is an independent hook that takes the server's
 * Diagnostic and yields one piece of the annotation, so a subclass can override any one of them
 * alone. postProcessAnnotation passes the builder through unchanged unless it is overridden.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.annotation.AnnotationBuilder
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

import dev.j_a.ide.lsp.api.features.codeAction.LanguageServerActionAdapter
import dev.j_a.ide.lsp.api.features.codeAction.StaticLanguageServerIntention
import dev.j_a.ide.lsp.api.markup.escapeForHtml
import dev.j_a.ide.lsp.api.psi.LanguageServerPSI

import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.DiagnosticSeverity
import org.eclipse.lsp4j.DiagnosticTag
import org.eclipse.lsp4j.jsonrpc.messages.Either

/**
 * Support for client-side diagnostics customization.
 */
open class ClientDiagnosticSupport {

    /**
     * The default style
     */
    object Default : ClientDiagnosticSupport()

    /**
     * Converts the [DiagnosticSeverity] received from the server
     * to an IntelliJ [HighlightSeverity]
     */
    open fun toHighlightSeverity(severity: DiagnosticSeverity?): HighlightSeverity {
        /**
         * A missing severity is treated as an error, and Hint maps to a weak warning. Because null
         * and all four severities are covered, the when needs no else branch.
         */
        return when (severity) {
            null, DiagnosticSeverity.Error -> HighlightSeverity.ERROR
            DiagnosticSeverity.Warning -> HighlightSeverity.WARNING
            DiagnosticSeverity.Information -> HighlightSeverity.INFORMATION
            DiagnosticSeverity.Hint -> HighlightSeverity.WEAK_WARNING
        }
    }

    /**
     * Creates a message for the given [Diagnostic]s
     */
    open fun createMessage(diagnostic: Diagnostic): String {
        return diagnostic.message
    }

    /**
     * Creates a HTML tooltip for the given [Diagnostic]s
     */
    open fun createHtmlTooltip(diagnostic: Diagnostic): String {
        return buildString {
            append("<html>")
            append(diagnostic.message.escapeForHtml())
            // The code is an Either of string or number. get returns whichever side is set, and
            // toString turns a number into text, so 42 becomes "42".
            val code = diagnostic.code?.let(Either<String, Int>::get)?.toString()
            val codeHref = diagnostic.codeDescription?.href
            // With a description link, the link text is the code if there is one, otherwise the
            // escaped link itself. Without a link, the code is appended after a space, so message
            // "x" with code 42 gives "x 42" inside the html wrapper. With neither, only the
            // message is shown.
            when {
                code == null && codeHref != null -> append(" (<a href=\"$codeHref\">${codeHref.escapeForHtml()}</a>)")
                code != null && codeHref != null -> append(" (<a href=\"$codeHref\">${code.escapeForHtml()}</a>)")
                code != null -> append(' ').append(code.escapeForHtml())
            }
            append("</html>")
        }
    }

    /**
     * Custom post-processing of [AnnotationBuilder]
     */
    open fun postProcessAnnotation(builder: AnnotationBuilder, diagnostic: Diagnostic): AnnotationBuilder {
        return builder
    }

    /**
     * Converts the [DiagnosticTag] received from the server
     * to an IntelliJ [ProblemHighlightType]
     */
    @SuppressWarnings("UnstableApiUsage")
    open fun toHighlightType(diagnostic: Diagnostic): ProblemHighlightType? {
        // Missing tags mean no special highlight type. An empty list also reaches the else branch
        // and gives null.
        val tags = diagnostic.tags ?: return null
        return when {
            // Unnecessary is checked first, so a diagnostic tagged both Unnecessary and Deprecated
            // is shown as an unused symbol.
            tags.contains(DiagnosticTag.Unnecessary) -> ProblemHighlightType.LIKE_UNUSED_SYMBOL
            tags.contains(DiagnosticTag.Deprecated) -> ProblemHighlightType.LIKE_DEPRECATED
            else -> null
        }
    }

    /**
     * Returns the range to highlight for a diagnostic.
     * An empty range is expanded to the surrounding word or element, or else by one character.
     */
    open fun diagnosticTextRange(
        file: PsiFile, document: Document, wordSupport: ClientWordSelectionSupport,
        diagnostic: Diagnostic, diagnosticRange: TextRange
    ): TextRange {
        // Only empty ranges are changed. A non-empty server range is returned as is.
        return when {
            !diagnosticRange.isEmpty -> diagnosticRange
            // In files that LanguageServerPSI reports as single-element files, the word around the
            // offset, found by the word selection support, is used instead of a PSI element's
            // range.
            LanguageServerPSI.isSingleElementFile(file) -> {
                // If no word is found, the range is grown by one character so it stays visible,
                // e.g. 10..10 becomes 10..11. At or past the file end it stays empty, because
                // growing it would run beyond the text.
                wordSupport.expandToWord(document, diagnosticRange, file) ?: if (diagnosticRange.endOffset >= file.textLength) {
                    diagnosticRange
                } else {
                    diagnosticRange.grown(1)
                }
            }
            else -> {
                // Otherwise the range of the element at the start offset is used. If there is
                // none, the same one-character or end-of-file fallback applies.
                file.findElementAt(diagnosticRange.startOffset)?.textRange ?: if (diagnosticRange.endOffset >= file.textLength) {
                    diagnosticRange
                } else {
                    diagnosticRange.grown(1)
                }
            }
        }
    }

    /**
     * Registers a [StaticLanguageServerIntention] for each code action
     */
    open fun registerQuickFixes(
        builder: AnnotationBuilder, diagnostic: Diagnostic, codeActions: List<LanguageServerActionAdapter>
    ): AnnotationBuilder {
        var current = builder
        // Each code action is wrapped in a StaticLanguageServerIntention and attached as a fix, in
        // list order. An empty list adds no fixes.
        for (action in codeActions) {
            current = current.withFix(StaticLanguageServerIntention(action))
        }
        return builder
    }
}
