/*
 * Attaches a new work-done progress token to LSP request params when the client declares the
 * workDoneProgressCreate capability.
 */
@file:JvmName("WorkDoneRequests")

package dev.j_a.ide.lsp.api.requests

import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeatures
import dev.j_a.ide.lsp.api.clientCapabilities.contains

import org.eclipse.lsp4j.WorkDoneProgressParams

fun <T> T.withWorkDoneToken(configuration: LanguageServerConfiguration<*>): T
        where T : WorkDoneProgressParams {
    if (configuration.clientCapabilities.contains(ClientFeatures.Window.workDoneProgressCreate))
        workDoneToken =
            configuration.ideClient.workDoneSequence.nextToken()
    // Returns the same instance so the call can be chained. Without the capability, the token is
    // left unchanged.
    return this
}
