/*
 * Determines the range that documentation is requested for at a caret offset, the offset sent with
 * the request, and how the target is presented. The range lookup goes through the owning
 * customization's languageSyntaxSupport, so overriding that property also changes the
 * documentation range.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.openapi.util.TextRange
import com.intellij.platform.backend.presentation.TargetPresentation
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.annotations.RequiresReadLock

/**
 * Support for client-side documentation customization.
 */
open class ClientDocumentationSupport(val clientCustomization: ClientCustomization) {

    /**
     * Runs under a read lock because it inspects the PSI file. It passes through the nullable
     * result of findElementRange for the given offset.
     */
    @RequiresReadLock
    open fun getDocumentationTargetRange(file: PsiFile, offset: Int): TextRange? {
        return clientCustomization.languageSyntaxSupport.findElementRange(file, offset)
    }

    /**
     * Returns the best item inside the current editor offset position to request the documentation
     */
    @RequiresReadLock
    open fun getDocumentationTargetRequestOffset(startOffset: Int, endOffset: Int): Int {
        // By default the request is sent at the start of the target range.
        return startOffset
    }

    open fun getTargetElementPresentation(file: PsiFile, elementText: String, startOffset: Int, endOffset: Int): TargetPresentation {
        // Builds a presentation whose text is the element text alone.
        return TargetPresentation.builder(elementText).presentation()
    }
}
