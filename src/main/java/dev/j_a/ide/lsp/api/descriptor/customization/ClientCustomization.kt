/*
 * Bundles one support object per feature area so that IDE integration code can look up how
 * completion, diagnostics, documentation, hierarchies and the other features behave for a server.
 * Subclasses replace individual support objects by overriding the open properties, and anything
 * not overridden keeps the base default. Most defaults are shared Default singletons. The ones
 * built with this receive the customization itself so they can consult its other supports, as
 * ClientDocumentationSupport does with languageSyntaxSupport.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import dev.j_a.ide.lsp.api.features.hierarchy.callHierarchy.LanguageServerCallHierarchySupport
import dev.j_a.ide.lsp.api.features.hierarchy.typeHierarchy.LanguageServerTypeHierarchySupport
import dev.j_a.ide.lsp.api.features.semanticToken.SemanticHighlightingClientSupport

/**
 * Central point of configuration for a language server's targeted IDE support.
 *
 * To customize the IDE support, create a subclass of [ClientCustomization]
 * and override the relevant properties as desired.
 */
open class ClientCustomization {
    /**
     * The default [ClientCustomization]
     */
    object Default : ClientCustomization()

    /**
     * Default singletons like this one are shared by every customization that does not override
     * the property, so any state they held would be shared across servers.
     */
    open val wordSelectionSupport: ClientWordSelectionSupport = ClientWordSelectionSupport.Default

    /**
     * Constructed with this while the base class initializer runs, before a subclass's own
     * property initializers have run. The support should therefore read other supports from the
     * customization when it is called, not in its constructor. This base initializer still runs
     * when a subclass overrides the property.
     */
    open val languageSyntaxSupport: ClientLanguageSyntaxSupport = ClientLanguageSyntaxSupport(this)

    open val navigationSupport: ClientNavigationSupport = ClientNavigationSupport.Default

    open val symbolKindSupport: ClientSymbolKindSupport = ClientSymbolKindSupport.Default

    open val completionSupport: ClientCompletionSupport = ClientCompletionSupport.Default

    open val codeActionSupport: ClientCodeActionSupport = ClientCodeActionSupport(this)

    open val documentationSupport: ClientDocumentationSupport = ClientDocumentationSupport(this)

    open val markupSupport: ClientMarkupSupport = ClientMarkupSupport.Default

    open val foldingSupport: ClientFoldingSupport = ClientFoldingSupport.Default

    open val commandExecutionSupport: ClientCommandExecutionSupport = ClientCommandExecutionSupport.Default

    /**
     * Unlike most defaults, a fresh BlockCodeLensSupport is created for each customization instead
     * of a shared singleton being reused.
     */
    open val codeLensSupport: ClientCodeLensSupport = ClientCodeLensSupport.BlockCodeLensSupport()

    open val inlayHintSupport: ClientInlayHintSupport = ClientInlayHintSupport.Default

    open val diagnostics: ClientDiagnosticSupport = ClientDiagnosticSupport.Default

    /**
     * The hierarchy supports also receive this, so they can reach the customization's other
     * supports, including overridden ones, once construction has finished.
     */
    open val typeHierarchySupport: LanguageServerTypeHierarchySupport = DefaultTypeHierarchySupport(this)

    open val callHierarchySupport: LanguageServerCallHierarchySupport = DefaultCallHierarchySupport(this)

    /**
     * This is also a new instance per customization, but it is built without a reference to the
     * customization.
     */
    open val semanticTokenSupport: SemanticHighlightingClientSupport = DefaultSemanticHighlightingSupport()

    open val signatureHelp: LanguageServerSignatureHelpSupport = LanguageServerSignatureHelpSupport(this)

    open val documentLinkSupport: ClientDocumentLinkSupport = ClientDocumentLinkSupport.Default

    open val documentColorSupport: ClientDocumentColorSupport = ClientDocumentColorSupport.Default

    open val formattingSupport: ClientFormattingSupport = ClientFormattingSupport.Default

    open val renameSupport: ClientRenameSupport = ClientRenameSupport.Default

    open val findUsagesSupport: ClientFindUsagesSupport = ClientFindUsagesSupport(this)

    open val workspaceSymbolSupport: ClientWorkspaceSymbolSupport = ClientWorkspaceSymbolSupport.Default

    open val windowUserInterfaceSupport: ClientWindowUserInterfaceSupport = ClientWindowUserInterfaceSupport.Default
}
