/*
 * Boxes the raw value that a suspend function returning kotlin.Result hands back, as a hand-written
 * continuation of such a function must before returning it (Java cannot reach Result's box-impl).
 */
@file:JvmName("ResultBoxing")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.filesaver

fun boxResult(value: Any?): Any = Result<Any?>(value)
