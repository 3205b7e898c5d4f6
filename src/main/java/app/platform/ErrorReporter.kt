/*
 * Sends the end of a save to its producer channel: an error with its code and message, or, for an
 * existing entry kept under SKIP, that entry as the result.
 */
package app.platform

import app.export.CompletedTarget
import app.models.SaveError
import app.models.SaveEvent
import app.models.SaveSuccess
import kotlinx.coroutines.channels.SendChannel

object ErrorReporter {
    suspend fun report(scope: SendChannel<SaveEvent>, code: String, message: String) {
        scope.send(SaveError(code, message, null))
    }

    suspend fun report(scope: SendChannel<SaveEvent>, kept: CompletedTarget) {
        scope.send(SaveSuccess(kept.uri.toString()))
    }
}
