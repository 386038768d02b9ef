package dev.j_a.ide.lsp.api.statusBar

/**
 * This enumeration represents the various states a language server can be in.
 * Each state corresponds to a specific phase in the lifecycle of a language server.
 */
enum class LanguageServerStatus {
    /**
     * The language server is available and ready to be used.
     */
    Available,

    /**
     * The language server is currently starting up.
     */
    Starting,

    /**
     * The language server has started and is operational.
     */
    Started,

    /**
     * The language server is in the process of stopping.
     */
    Stopping,

    /**
     * The language server has encountered a failure and is not operational.
     */
    Failed
}
