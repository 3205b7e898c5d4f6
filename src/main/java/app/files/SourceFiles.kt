/*
 * Opens a plain path, a file:// or a content:// URI for reading, with its size when known
 * (SuspendWorker kind 11). Throws FileNotFoundException, SecurityException or
 * IllegalArgumentException.
 */
package app.files

import android.content.Context
import app.filesaver.SourceFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

@Suppress("UNCHECKED_CAST")
suspend fun openSourceFile(path: String, context: Context): SourceFile = coroutineScope {
    (SuspendWorker(path, context, null, 11) as suspend CoroutineScope.() -> Any?).invoke(this) as SourceFile
}
