package dev.j_a.ide.lsp.api.features.definition

import dev.j_a.ide.lsp.api.LanguageServerConfigurationId
import dev.j_a.ide.lsp.api.uri.DocumentUri
import org.eclipse.lsp4j.Range

/**
 * A document URI together with an associated range within the document.
 */
data class DocumentUriRange(
    val configurationId: LanguageServerConfigurationId,
    val documentUri: DocumentUri,
    val range: Range
)
