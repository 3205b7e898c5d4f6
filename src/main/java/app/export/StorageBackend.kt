/*
 * Holds the application Context that saves run against.
 */
package app.export

import android.content.Context

class StorageBackend(val context: Context)
