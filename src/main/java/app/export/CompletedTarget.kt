/*
 * An existing entry kept as it is (SKIP): nothing is written and [uri] is the result.
 */
package app.export

import android.net.Uri

data class CompletedTarget(@JvmField val uri: Uri)
