package dev.j_a.ide.lsp.api.features.rename

import com.intellij.refactoring.rename.Renamer

import org.jetbrains.annotations.TestOnly

/**
 * Extends [Renamer] with a method for performing the rename operation in tests.
 */
interface TestableRenamer : Renamer {

    /**
     * Test-only entry point that applies the rename directly with the given new name.
     */
    @TestOnly
    fun performRename(newName: String)
}
