package dev.j_a.ide.lsp.lsp4j

import org.eclipse.lsp4j.jsonrpc.messages.Either

import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out work-done progress tokens from an int sequence; no token is given out twice.
 */
class IntWorkDoneSequence {
    private val counter = AtomicInteger()

    /**
     * The first token is 1; incrementAndGet keeps tokens distinct across concurrent callers.
     */
    fun nextToken(): Either<String, Int> = Either.forRight(counter.incrementAndGet())
}
