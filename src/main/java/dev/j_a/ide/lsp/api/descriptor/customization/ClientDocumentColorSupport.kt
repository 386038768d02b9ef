package dev.j_a.ide.lsp.api.descriptor.customization

import org.eclipse.lsp4j.ColorPresentation

open class ClientDocumentColorSupport {

    /**
     * Whether color with alpha channel should be displayed
     */
    open val showAlpha: Boolean = true

    object Default : ClientDocumentColorSupport()

    /**
     * Choose the default most-easily-editable preferred single presentation.
     */
    open fun choosePreferredPresentation(serverPresentations: List<ColorPresentation>): ColorPresentation? {
        /**
         * Takes the server's first presentation. An empty list gives null.
         */
        return serverPresentations.firstOrNull()
    }
}
