/*
 * A newly created entry with its open stream: [uri] names it, [output] takes its bytes, and
 * [replacedUri] is the entry it replaces once it is published (OVERWRITE), or null.
 */
package app.export

import android.net.Uri
import java.io.OutputStream

data class PendingOutput(@JvmField val uri: Uri, @JvmField val output: OutputStream, @JvmField val replacedUri: Uri?)
