package dev.j_a.ide.lsp.api.features.definition

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.uri.DocumentUri
import kotlin.jvm.JvmStatic
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.LocationLink
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.jsonrpc.messages.Either

/**
 * Application-level service that turns language server definition replies into locations or PSI
 * elements.
 */
interface LanguageServerDefinitionService {

    companion object {

        /**
         * Lets Java callers reach the service through a static call.
         */
        @JvmStatic
        fun getInstance(): LanguageServerDefinitionService =
            ApplicationManager.getApplication().service<LanguageServerDefinitionService>()

    }

    /**
     * Finds [PsiElement]s for the symbol definitions at [sourceDocument] and [offset].
     * The [sourceElement] is the element that resides already at [offset].
     * Only declarations residing in files belonging to a _managed_
     * [LanguageServerConfiguration] will be returned if [onlyManaged] is `true`.
     */
    suspend fun findTargetElements(
        project: Project,
        sourceDocument: Document,
        offset: Int,
        sourceFile: PsiFile,
        sourceElement: PsiElement?,
        onlyManaged: Boolean = false
    ): List<PsiElement>

    /**
     * Gets the list of definition locations for the symbol under the cursor.
     *
     * @param project the project
     * @param configuration the request will be sent to this language server configuration
     * @param documentUri an absolute document URI
     * @param position the position where the language server will be called for a definition action
     */
    suspend fun loadDefinitions(
        project: Project,
        configuration: LanguageServerConfiguration<*>,
        documentUri: DocumentUri,
        position: Position
    ): Either<List<Location>, List<LocationLink>>?

    /**
     * Gets the list of definition ranges for the symbol at [sourcePosition].
     * @param project the current project
     * @param configuration the configuration from which the definitions are requested
     * @param documentUri the document URI of the source file containing the [sourcePosition]
     * @param sourcePosition the position within the source document to search for
     * @param sourceElementRange the range of the source element, required for [LocationLink]s that are returned by the lsp
     * @param excludeSelfReferences whether definitions pointing back to the source element are left out
     */
    suspend fun loadDefinitionRanges(
        project: Project,
        configuration: LanguageServerConfiguration<*>,
        documentUri: DocumentUri,
        sourcePosition: Position,
        sourceElementRange: Range,
        excludeSelfReferences: Boolean
    ): List<DocumentUriRange>?
}
