/*
 * Answers go-to-definition by sending textDocument/definition to the project's language servers
 * and mapping the answers back to IDE elements. findTargetElements picks each configuration that
 * offers definitions and manages the source file. It converts the caret offset with that server's
 * position encoding and turns each returned link into a PSI target. loadDefinitions sends the raw
 * request. Both findTargetElements and loadDefinitionRanges pass its Location or LocationLink
 * result through toLinks, so the code after it handles links only.
 */
package dev.j_a.ide.lsp.features.definition

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.features.definition.DocumentUriRange
import dev.j_a.ide.lsp.api.features.definition.LanguageServerDefinitionService
import dev.j_a.ide.lsp.api.psi.LanguageServerPSI
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatures
import dev.j_a.ide.lsp.api.uri.DocumentUri
import dev.j_a.ide.lsp.server.documentUri
import dev.j_a.ide.lsp.util.DefaultWordSelection

import org.eclipse.lsp4j.DefinitionParams
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.LocationLink
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

/**
 * The application's [LanguageServerDefinitionService]: asks the servers of the project for
 * textDocument/definition.
 */
class LanguageServerDefinitionServiceImpl : LanguageServerDefinitionService {

    override suspend fun findTargetElements(
        project: Project,
        sourceDocument: Document,
        offset: Int,
        sourceFile: PsiFile,
        sourceElement: PsiElement?,
        onlyManaged: Boolean
    ): List<PsiElement> {
        // A PSI file without a virtual file has no URI to send, so there are no targets.
        val file = sourceFile.virtualFile ?: return emptyList()
        val uri = documentUri(file)
        // A target without PSI of its own is named by the word at the caret.
        val text = sourceDocument.charsSequence
        // Empty when no word range is found at the offset.
        val sourceName = DefaultWordSelection.findWordRangeAtOffset(text, offset)?.subSequence(text)?.toString() ?: ""
        // Only servers that offer definitions and have this file open are asked, and their targets
        // are joined in server order.
        return LanguageServerManager.getInstance(project).serverConfigurations().filter {
            it.isSupported(file, ServerFeatures.TextDocument.definition, null) && it.ideClient.isManaged(uri)
        }.flatMap { configuration ->
            val position = configuration.positionEncoding.offsetToPosition(sourceDocument, offset)
            // A null answer from a server counts as no links.
            val links = loadDefinitions(project, configuration, DocumentUri.of(uri), position)?.toLinks()
            // Target lookup touches PSI, so it runs under a read action after the request has
            // returned.
            runReadAction {
                // With onlyManaged, targets in documents the server does not have open are
                // dropped, and links that yield no PSI element are skipped.
                links.orEmpty().filter { !onlyManaged || configuration.ideClient.isManaged(it.targetUri) }.mapNotNull {
                    LanguageServerPSI.findPsiNavigationTargetElement(
                        project, configuration, sourceName, it.targetUri, it.targetSelectionRange
                    )
                }
            }
        }
    }

    override suspend fun loadDefinitions(
        project: Project,
        configuration: LanguageServerConfiguration<*>,
        documentUri: DocumentUri,
        position: Position
    ): Either<List<Location>, List<LocationLink>>? {
        val params = DefinitionParams(TextDocumentIdentifier(documentUri.uri), position)
        // Descriptors bound the server type by LanguageServer, so calling through that interface
        // holds for any configuration.
        @Suppress("UNCHECKED_CAST")
        return (configuration as LanguageServerConfiguration<LanguageServer>).sendCustomRequestAsync(params) {
            it.textDocumentService.definition(params)
        } as Either<List<Location>, List<LocationLink>>?
    }

    override suspend fun loadDefinitionRanges(
        project: Project,
        configuration: LanguageServerConfiguration<*>,
        documentUri: DocumentUri,
        sourcePosition: Position,
        sourceElementRange: Range,
        excludeSelfReferences: Boolean
    ): List<DocumentUriRange>? {
        // Null means the server gave no answer, which is different from an empty list.
        val links = loadDefinitions(project, configuration, documentUri, sourcePosition)?.toLinks() ?: return null
        // A target in the source document at the range it was asked from is the source element itself.
        return links.filterNot {
            // Example: asked at 3:4-3:9 in a.py, a link into a.py whose target selection equals
            // its origin range is dropped. So is a link with no origin, as Locations converted by
            // toLinks have, whose target is 3:4-3:9 when that is the source element range.
            excludeSelfReferences && it.targetUri == documentUri.uri &&
                it.targetSelectionRange == (it.originSelectionRange ?: sourceElementRange)
        }.map { DocumentUriRange(configuration.id, DocumentUri.of(it.targetUri), it.targetSelectionRange) }
    }

    // Locations as links whose target and selection ranges are the location's range, and no origin.
    private fun Either<List<Location>, List<LocationLink>>.toLinks(): List<LocationLink> =
        if (isLeft) left.map { LocationLink(it.uri, it.range, it.range) } else right
}
