package dev.j_a.ide.lsp.api.uri

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

import java.net.URI

/**
 * The URI of a document, as the protocol names documents.
 */
@JvmInline
value class DocumentUri private constructor(val uri: String) {
    /** The PSI file of this document in [project], null when no such file exists. */
    fun findPsiFile(project: Project): PsiFile? {
        // file URIs may be percent-encoded; the file system's URLs are not.
        val url = runCatching { URI(uri) }.getOrNull()?.takeIf { it.scheme == "file" }?.let { "file://${it.path}" } ?: uri
        val file = VirtualFileManager.getInstance().findFileByUrl(url) ?: return null
        return PsiManager.getInstance(project).findFile(file)
    }

    override fun toString() = uri

    companion object {
        /**
         * No check is made; any string becomes a DocumentUri.
         */
        @JvmStatic
        fun of(uri: String): DocumentUri = DocumentUri(uri)
    }
}
