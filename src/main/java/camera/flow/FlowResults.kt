@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package camera.flow

import kotlin.throwOnFailure as resultThrowOnFailure

// Rethrows the failure a raw result holder (as a continuation receives it) carries.
fun Any?.throwOnFailure(): Unit = Result<Any?>(this).resultThrowOnFailure()
