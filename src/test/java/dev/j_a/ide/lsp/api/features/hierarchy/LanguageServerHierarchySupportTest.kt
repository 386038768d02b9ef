/*
 * Starts pyright on a one-function Python file and asks the call hierarchy and type hierarchy
 * supports whether they serve the file's first PSI child.
 */
package dev.j_a.ide.lsp.api.features.hierarchy

import com.intellij.psi.PsiManager
import dev.j_a.ide.lsp.PyrightFixture
import dev.j_a.ide.lsp.api.features.hierarchy.callHierarchy.LanguageServerCallHierarchySupport
import dev.j_a.ide.lsp.api.features.hierarchy.typeHierarchy.LanguageServerTypeHierarchySupport
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class LanguageServerHierarchySupportTest {
    @Test
    fun `pyright answers call hierarchy but not type hierarchy for a py file`() {
        PyrightFixture(mapOf("main.py" to "def f():\n    pass\n")).use { f ->
            val configuration = f.startServer()
            val element = PsiManager.getInstance(f.project).findFile(f.file("main.py"))!!.firstChild
            // The call hierarchy lookup returns the very configuration that was started.
            assertSame(configuration, LanguageServerCallHierarchySupport.find(element))
            assertNull(LanguageServerTypeHierarchySupport.find(element))
        }
    }
}
