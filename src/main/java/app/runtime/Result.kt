/*
 * A continuation's outcome, as kotlin.Result keeps it unboxed (the value, or the failure), held for
 * Java code that cannot reach kotlin.Result's inline members; exceptionOrNull hands on to it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.runtime

class Result(@JvmField val value: Any?) {
    companion object {
        @JvmStatic
        fun exceptionOrNull(value: Any?): Throwable? = kotlin.Result<Any?>(value).exceptionOrNull()
    }
}
