/*
 * Decides how server completion results appear in the IDE: whether they are shown for a file,
 * whether the IDE's other completion contributors run alongside them, per-item lookup
 * customization, and the icon for each item kind. Every method is open and has a neutral default.
 * Default is the shared instance that ClientCustomization.completionSupport uses unless a subclass
 * overrides it.
 */
package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.icons.AllIcons
import com.intellij.lang.Language
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.PlatformIcons

import dev.j_a.ide.lsp.api.psi.LanguageServerPSI

import javax.swing.Icon

import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.CompletionItemKind

/**
 * Support for client-side completion customization.
 */
open class ClientCompletionSupport {

    /**
     * Whether completion suggestions from the server should be displayed by the current language support extensions.
     */
    open fun isEnabled(file: VirtualFile): Boolean {
        // Enabled for every file by default. A subclass can return false to suppress server
        // completions for particular files.
        return true
    }

    /**
     * Whether completion support should be displayed by other language support extensions.
     */
    open fun showOtherIdeCompletions(
        originalFile: VirtualFile,
        language: Language
    ): Boolean {
        // Other completion contributors are kept for ordinary languages but turned off for any
        // language that LanguageServerPSI reports as a TextMate language.
        return !LanguageServerPSI.isTextMateLanguage(language)
    }

    /**
     * Customizes the given lookup element.
     */
    open fun customize(lookupElement: LookupElement, completionItem: CompletionItem) {
    }

    /**
     * Maps the LSP item kind to a platform icon. Kinds without a fitting icon give null, so the
     * lookup element is shown without one.
     */
    open fun icon(item: CompletionItem): Icon? {
        // Several kinds share one icon: Constructor and Method both use METHOD_ICON, Enum and
        // EnumMember use ENUM_ICON, and Folder and Module use FOLDER_ICON. The else branch also
        // catches a null kind, because the Java getter can return null.
        return when (item.kind) {
            CompletionItemKind.Class -> PlatformIcons.CLASS_ICON
            CompletionItemKind.Constant -> PlatformIcons.VARIABLE_READ_ACCESS
            CompletionItemKind.Constructor -> PlatformIcons.METHOD_ICON
            CompletionItemKind.Enum -> PlatformIcons.ENUM_ICON
            CompletionItemKind.EnumMember -> PlatformIcons.ENUM_ICON
            CompletionItemKind.Field -> PlatformIcons.FIELD_ICON
            CompletionItemKind.File -> PlatformIcons.FILE_ICON
            CompletionItemKind.Folder -> PlatformIcons.FOLDER_ICON
            CompletionItemKind.Function -> PlatformIcons.FUNCTION_ICON
            CompletionItemKind.Interface -> PlatformIcons.INTERFACE_ICON
            CompletionItemKind.Method -> PlatformIcons.METHOD_ICON
            CompletionItemKind.Module -> PlatformIcons.FOLDER_ICON
            CompletionItemKind.Property -> PlatformIcons.PROPERTY_ICON
            CompletionItemKind.Struct -> PlatformIcons.RECORD_ICON
            CompletionItemKind.TypeParameter -> PlatformIcons.ANNOTATION_TYPE_ICON
            CompletionItemKind.Variable -> PlatformIcons.VARIABLE_ICON

            // These kinds have no PlatformIcons counterpart and use AllIcons nodes instead.
            // Keyword, Operator, Unit and Value get no icon.
            CompletionItemKind.Color -> AllIcons.Actions.Colors
            CompletionItemKind.Keyword -> null
            CompletionItemKind.Operator -> null
            CompletionItemKind.Reference -> AllIcons.Nodes.MethodReference
            CompletionItemKind.Snippet -> AllIcons.Nodes.Template
            CompletionItemKind.Text -> AllIcons.Nodes.TextArea
            CompletionItemKind.Unit -> null
            CompletionItemKind.Value -> null
            else -> null
        }
    }

    /**
     * Default completion support
     */
    object Default : ClientCompletionSupport()
}
