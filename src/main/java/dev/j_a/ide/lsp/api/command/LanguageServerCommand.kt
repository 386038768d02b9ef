/*
 * Wraps a named workspace/executeCommand request and converts its untyped reply into a requested
 * type. Both static entry points first check the command against the server's advertised command
 * names and the descriptor's rejection policy. executeCommand then sends the request without
 * returning a result, while executeCommandAsync suspends and returns the raw reply. execute builds
 * on the suspending path and re-parses that reply through a Gson configured by the server
 * descriptor.
 */
package dev.j_a.ide.lsp.api.command

import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.json.LanguageServerGson
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatures

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import org.eclipse.lsp4j.ExecuteCommandParams

/**
 * A command defined by a Language Server.
 */
class LanguageServerCommand<T>(
    private val commandName: String,
    private val responseType: Class<T>
) {
    /**
     * Executes the command on [configuration].
     */
    @JvmOverloads
    suspend fun execute(configuration: LanguageServerConfiguration<*>, arguments: List<Any> = emptyList()): T? {
        val params = ExecuteCommandParams(commandName, arguments)
        // An unsupported command or a null server reply both end here with null.
        val executionResult = executeCommandAsync(configuration, params) ?: return null

        // Parse back output
        val configuredGsonBuilder = LanguageServerGson.getDefaultGson().newBuilder()
        configuration.descriptor.configureGson(configuredGsonBuilder)
        val configuredGson = configuredGsonBuilder.create()
        // The untyped reply is turned into a JSON tree and read back as responseType, so any
        // adapters registered by the descriptor apply to the conversion.
        return configuredGson.fromJson(configuredGson.toJsonTree(executionResult), responseType)
    }

    companion object {
        /**
         * Reified T supplies the response class, so of<String>("x") yields a command whose results
         * are parsed as String.
         */
        @JvmStatic
        inline fun <reified T> of(name: String): LanguageServerCommand<T>
                = LanguageServerCommand(name, T::class.java)

        /**
         * Executes the given command on [configuration].
         */
        @JvmStatic
        fun executeCommand(configuration: LanguageServerConfiguration<*>, params: ExecuteCommandParams) {
            if (!isCommandSupported(configuration, params)) {
                return
            }

            // No result reaches the caller from this path; use executeCommandAsync when the reply
            // matters.
            configuration.sendRequest { languageServer -> languageServer.workspaceService.executeCommand(params) }
        }

        /**
         * Executes the given command asynchronously on [configuration].
         */
        @JvmStatic
        suspend fun executeCommandAsync(configuration: LanguageServerConfiguration<*>, params: ExecuteCommandParams): Any? {
            if (!isCommandSupported(configuration, params)) {
                return null
            }

            return configuration.sendRequestAsync { languageServer -> languageServer.workspaceService.executeCommand(params) }
        }

        private fun isCommandSupported(configuration: LanguageServerConfiguration<*>, params: ExecuteCommandParams): Boolean {
            val supportedCommands =
                configuration.getValueIfSupported(
                    file = null,
                    ServerFeatures.Workspace.executeCommandSupportedNames,
                    clientFeature = null
                )

            // A null list means the server did not advertise executeCommand at all; a command
            // absent from a non-null list is still sent unless the client customization rejects
            // it.
            if (supportedCommands == null) {
                configuration.getLogger().warn(
                    "Attempted to execute command, but the server does not support executeCommand."
                )
                return false
            } else if (!supportedCommands.contains(params.command) && configuration.descriptor.clientCustomization.commandExecutionSupport.isUnsupportedCommandRejected(params.command)) {
                configuration.getLogger().warn(
                    "Attempted to execute command, but the server does not support command ${params.command}."
                )
                return false
            } else {
                return true
            }
        }
    }
}
