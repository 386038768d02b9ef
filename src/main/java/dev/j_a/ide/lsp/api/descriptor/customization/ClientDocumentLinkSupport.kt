package dev.j_a.ide.lsp.api.descriptor.customization

open class ClientDocumentLinkSupport {

    /**
     * Whether tooltips should be displayed
     */
    open fun showTooltips(): Boolean {
        // Document link tooltips are on by default. Override this to hide them.
        return true
    }

    object Default : ClientDocumentLinkSupport()
}
