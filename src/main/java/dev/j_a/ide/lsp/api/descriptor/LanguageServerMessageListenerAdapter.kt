/*
 * Wraps a JSON-RPC MessageConsumer so that each passing message is debug-logged and published on
 * the project's listener topic before it is forwarded to the wrapped consumer. The direction is
 * inferred from the type of the wrapped consumer, and tracing and validation wrappers are
 * unwrapped by reflection. Forwarding sits in a finally block, so the delegate still receives the
 * message when the project is disposed, when a listener throws, or when the message type is
 * unexpected.
 */
package dev.j_a.ide.lsp.api.descriptor

import com.intellij.openapi.project.Project
import com.intellij.util.ReflectionUtil
import org.eclipse.lsp4j.jsonrpc.MessageConsumer
import org.eclipse.lsp4j.jsonrpc.RemoteEndpoint
import org.eclipse.lsp4j.jsonrpc.TracingMessageConsumer
import org.eclipse.lsp4j.jsonrpc.json.StreamMessageConsumer
import org.eclipse.lsp4j.jsonrpc.messages.Message
import org.eclipse.lsp4j.jsonrpc.messages.NotificationMessage
import org.eclipse.lsp4j.jsonrpc.messages.RequestMessage
import org.eclipse.lsp4j.jsonrpc.messages.ResponseMessage
import org.eclipse.lsp4j.jsonrpc.validation.ReflectiveMessageValidator

class LanguageServerMessageListenerAdapter(
        private val project: Project,
        private val descriptor: LanguageServerDescriptor<*>,
        private val delegate: MessageConsumer) : MessageConsumer
{
    // Fetched lazily on the first message and then reused; a sync publisher runs all listeners on
    // the consuming thread before the message is forwarded.
    private val publisher by lazy {
        project.messageBus.syncPublisher(LanguageServerMessageListener.TOPIC)
    }

    override fun consume(message: Message) {
        try {
            // This return still passes through finally, so a disposed project only loses logging
            // and publishing and the delegate still gets the message.
            if (project.isDisposed) {
                return
            }

            // The guard avoids building the message string when debug logging is off.
            if (descriptor.serverSupport.logger.isDebugEnabled) {
                // A request is prefixed "->" and a response "<-"; a notification gets an empty
                // prefix, and trim removes the leftover leading space.
                val direction = when (message) {
                    is RequestMessage -> "->"
                    is ResponseMessage -> "<-"
                    is NotificationMessage -> ""
                    else -> throw IllegalStateException("Unexpected message type ${message.javaClass.simpleName}")
                }
                descriptor.serverSupport.logger.debug("$direction $message".trim())
            }

            // Resolved again for every message, which walks the wrapper chain by reflection each
            // time.
            val direction = messageDirection(delegate)
            when (message) {
                is RequestMessage -> publisher.request(descriptor, message, direction)
                is ResponseMessage -> publisher.response(descriptor, message, direction)
                is NotificationMessage -> publisher.notification(descriptor, message, direction)
                else -> throw IllegalStateException("Unexpected message type ${message.javaClass.simpleName}")
            }
        } finally {
            delegate.consume(message)
        }
    }

    // Recursion unwraps tracing and validation wrappers until it reaches a known endpoint type.
    // For example, a TracingMessageConsumer around a ReflectiveMessageValidator around a
    // RemoteEndpoint resolves to ServerToClient. A StreamMessageConsumer writes to the server's
    // stream, so it resolves to ClientToServer.
    private fun messageDirection(messageConsumer: MessageConsumer): LanguageServerMessageListener.MessageDirection {
        return when (messageConsumer) {
            is RemoteEndpoint -> LanguageServerMessageListener.MessageDirection.ServerToClient
            is StreamMessageConsumer -> LanguageServerMessageListener.MessageDirection.ClientToServer
            is TracingMessageConsumer -> {
                // Reads the tracer's private field named "messageConsumer"; if the lookup yields
                // null, the direction is reported as unknown.
                val innerConsumer =
                        ReflectionUtil.getField(
                                TracingMessageConsumer::class.java,
                                messageConsumer,
                                MessageConsumer::class.java,
                                "messageConsumer"
                        )
                if (innerConsumer != null) {
                    messageDirection(innerConsumer)
                } else {
                    LanguageServerMessageListener.MessageDirection.UnknownDirection
                }
            }
            is ReflectiveMessageValidator -> {
                // The same unwrapping as above, but through the validator's field named
                // "delegate".
                val innerConsumer =
                        ReflectionUtil.getField(
                                ReflectiveMessageValidator::class.java,
                                messageConsumer,
                                MessageConsumer::class.java,
                                "delegate"
                        )
                if (innerConsumer != null) {
                    messageDirection(innerConsumer)
                } else {
                    LanguageServerMessageListener.MessageDirection.UnknownDirection
                }
            }
            else -> {
                LanguageServerMessageListener.MessageDirection.UnknownDirection
            }
        }
    }

}
