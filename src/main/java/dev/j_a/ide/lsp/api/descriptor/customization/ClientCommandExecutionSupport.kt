package dev.j_a.ide.lsp.api.descriptor.customization

/**
 * By default every unsupported command is rejected. Subclasses can override this to let specific
 * command names continue.
 */
open class ClientCommandExecutionSupport {

    /**
     * Applied when the language server tries to execute unsupported (i.e when
     * there is no handler implemented for a given command).
     *
     * @param commandName The unsupported command name.
     * @return `true` if the command execution should be rejected, `false` to continue.
     */
    open fun isUnsupportedCommandRejected(commandName: String): Boolean {
        return true
    }

    /**
     * Shared instance that keeps the default rejecting behaviour.
     */
    object Default : ClientCommandExecutionSupport()
}
