/*
 * Events of one save, sent through a producer channel and handed to ProgressCallback.onEvent as
 * (type, value, first, second).
 */
package app.models

sealed class SaveEvent {
    abstract val type: Int
    open val value: Double get() = 0.0
    open val first: String? get() = null
    open val second: String? get() = null
}

object SaveStarted : SaveEvent() {
    override val type: Int get() = 0
}

/** [bytes] written so far out of [total], null when the size is not known. */
class SaveProgress(val bytes: Long, val total: Long?) : SaveEvent() {
    override val type: Int get() = 1
    override val value: Double get() = bytes.toDouble()
    override val first: String? get() = total?.toString()
}

/** A failed save; [statusCode] is the HTTP status of a failed download and goes in the value. */
class SaveError(val code: String, val message: String, val statusCode: Int?) : SaveEvent() {
    override val type: Int get() = 2
    override val value: Double get() = statusCode?.toDouble() ?: 0.0
    override val first: String? get() = code
    override val second: String? get() = message
}

/** A finished save with the URI of the file. */
class SaveSuccess(val uri: String) : SaveEvent() {
    override val type: Int get() = 3
    override val value: Double get() = 1.0
    override val first: String? get() = uri
}
