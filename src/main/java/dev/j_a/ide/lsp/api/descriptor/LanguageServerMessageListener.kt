/*
 * Declares a project-level message-bus listener that is told about each JSON-RPC request, response
 * and notification exchanged with a language server. Each call carries the server's descriptor and
 * the direction the message is travelling. Every callback defaults to a no-op, so implementors
 * override only what they need and subscribe through TOPIC.
 */
package dev.j_a.ide.lsp.api.descriptor

import com.intellij.util.messages.Topic
import dev.j_a.ide.lsp.UniquePluginId
import org.eclipse.lsp4j.jsonrpc.messages.NotificationMessage
import org.eclipse.lsp4j.jsonrpc.messages.RequestMessage
import org.eclipse.lsp4j.jsonrpc.messages.ResponseMessage

interface LanguageServerMessageListener {

    fun request(descriptor: LanguageServerDescriptor<*>, message: RequestMessage, direction: MessageDirection) {}

    fun response(descriptor: LanguageServerDescriptor<*>, message: ResponseMessage, direction: MessageDirection) {}

    fun notification(descriptor: LanguageServerDescriptor<*>,
                     message: NotificationMessage,
                     direction: MessageDirection) {
    }

    /**
     * UnknownDirection is reported when the consumer chain cannot be resolved to either endpoint.
     */
    enum class MessageDirection {
        ClientToServer,
        ServerToClient,
        UnknownDirection
    }

    companion object {
        @Topic.ProjectLevel
        @JvmField
        val TOPIC: Topic<LanguageServerMessageListener> =
            Topic.create(
                UniquePluginId.create("dev.j_a.lsp.messageListener"),
                LanguageServerMessageListener::class.java
            )
    }
}
