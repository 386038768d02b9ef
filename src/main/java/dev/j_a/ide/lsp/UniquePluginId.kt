package dev.j_a.ide.lsp

import com.intellij.ide.plugins.cl.PluginAwareClassLoader

/**
 * Makes ids unique to the plug-in that bundles this library, so that two plug-ins bundling it do
 * not share topics or notification groups.
 */
object UniquePluginId {
    // The library's classes are loaded by the class loader of the plug-in that bundles them.
    private val prefix: String? by lazy {
        (UniquePluginId::class.java.classLoader as? PluginAwareClassLoader)?.pluginId?.idString
    }

    /** Returns [id] prefixed by the bundling plug-in's id, or [id] alone outside a plug-in. */
    @JvmStatic
    fun create(id: String): String = prefix?.let { "$it.$id" } ?: id
}
