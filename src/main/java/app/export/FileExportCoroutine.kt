/*
 * Runs save flows that feed SaveEvent values into a producer channel. Each flow emits SaveStarted,
 * checks or opens its input, asks the FileTarget for a destination, streams bytes on the
 * IO dispatcher while sending SaveProgress, and finalizes the destination only after a full write.
 * A failed or cancelled write deletes the partial destination. I/O failures are reported with a
 * classified code, and security or other exceptions become SaveError events. saveToUri instead
 * delegates to StorageTask.runCoroutine and passes any exception to StorageTask.reportError.
 */
package app.export

import app.platform.StorageErrorClassifier
import app.platform.ErrorReporter
import app.filesaver.StorageTask
import app.filesaver.copyStreamCoroutine
import app.filesaver.writeData
import app.files.openSourceFile
import app.models.ConflictPolicy
import app.models.FileType
import app.models.SaveError
import app.models.SaveEvent
import app.models.SaveProgress
import app.models.SaveStarted
import android.content.Context
import android.net.Uri
import com.iamv4g.file_saver_ffi.models.ProgressCallback
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext

/**
 * Coroutine bodies that save data to a destination chosen by a [FileTarget]
 * and report their progress and errors through a producer scope or a [ProgressCallback].
 */
object FileExportCoroutine {

	/** [writeBytes] as the block of a callbackFlow (ByteWriteAction). */
	@JvmStatic
	fun bytesBlock(data: ByteArray, handler: FileTarget, owner: StorageBackend, policy: ConflictPolicy): suspend ProducerScope<SaveEvent>.() -> Unit =
		{ writeBytes(this, data, handler, owner, policy) }

	/** [exportFile] as the block of a callbackFlow (FileCopyAction). */
	@JvmStatic
	fun fileBlock(owner: StorageBackend, sourcePath: String, handler: FileTarget, policy: ConflictPolicy): suspend ProducerScope<SaveEvent>.() -> Unit =
		{ exportFile(this, owner, sourcePath, handler, policy) }

	/**
	 * Writes [data] to a newly created destination, then closes the channel of [scope].
	 */
	suspend fun writeBytes(
		scope: ProducerScope<SaveEvent>,
		data: ByteArray,
		handler: FileTarget,
		owner: StorageBackend,
		policy: ConflictPolicy
	) {
		val context = owner.context
		// trySend does not suspend, so this start event is sent without waiting for the collector.
		scope.trySend(SaveStarted)

		try {
			// Empty input is rejected before any destination is created, so no empty file is left
			// behind.
			if (data.isEmpty()) {
				ErrorReporter.report(
					scope,
					"INVALID_INPUT",
					"File data cannot be empty"
				)
			} else {
				// A null destination ends the save without further events from this method (open has
				// reported its error); a kept entry (SKIP) is reported as the result.
				when (val destination = handler.openTarget(scope, context, policy)) {
					null -> Unit
					is CompletedTarget -> ErrorReporter.report(scope, destination)
					is PendingOutput -> {
						// A failed write removes the partly written destination
						val written = try {
							// For a 1000-byte array, a callback with 400 sends SaveProgress(400,
							// 1000).
							val onProgress: suspend (Long) -> Unit = { bytesWritten ->
								scope.send(SaveProgress(bytesWritten, data.size.toLong()))
							}
							withContext(Dispatchers.IO) {
								writeData(destination.output, data, onProgress)
							}
							true
						} catch (e: CancellationException) {
							handler.deleteTarget(context, destination.uri)
							throw e
						} catch (e: IOException) {
							handler.deleteTarget(context, destination.uri)
							ErrorReporter.report(
								scope,
								StorageErrorClassifier.classifyIoError(e),
								"Failed to write file data: " + e.message
							)
							// false skips finishTarget, because the error has already been
							// reported.
							false
						} catch (e: Exception) {
							// Other exceptions delete the destination and then reach the outer
							// catch, which turns them into a SaveError.
							handler.deleteTarget(context, destination.uri)
							throw e
						}

						if (written) {
							handler.finishTarget(scope, context, destination)
						}
					}
				}
			}
		} catch (e: CancellationException) {
			throw e
		} catch (e: SecurityException) {
			scope.send(SaveError("PERMISSION_DENIED", "Permission denied: " + e.message, null))
		} catch (e: Exception) {
			scope.send(SaveError("PLATFORM_ERROR", "Unexpected error: " + (e.message ?: "Unknown error"), null))
		}

		// The channel is closed on every non-cancelled path, including reported errors, so the
		// collector always sees the save end.
		scope.close()
		scope.awaitClose { }
	}

	/**
	 * Copies the file at [sourcePath] to a newly created destination, then closes the channel of [scope].
	 */
	suspend fun exportFile(
		scope: ProducerScope<SaveEvent>,
		owner: StorageBackend,
		sourcePath: String,
		handler: FileTarget,
		policy: ConflictPolicy
	) {
		val context = owner.context
		scope.trySend(SaveStarted)

		try {
			// Errors while opening the source end the export with their own codes
			val sourceFile = try {
				// The source is opened on the IO dispatcher. Each expected opening error maps to
				// its own code and yields null.
				withContext(Dispatchers.IO) {
					openSourceFile(sourcePath, context)
				}
			} catch (e: FileNotFoundException) {
				ErrorReporter.report(
					scope,
					"FILE_NOT_FOUND",
					sourcePath
				)
				null
			} catch (e: SecurityException) {
				ErrorReporter.report(
					scope,
					"PERMISSION_DENIED",
					"Permission denied: ${e.message}"
				)
				null
			} catch (e: IllegalArgumentException) {
				ErrorReporter.report(
					scope,
					"INVALID_INPUT",
					e.message ?: "Invalid file path"
				)
				null
			}

			// A null source means an error was already reported, so no destination is created.
			if (sourceFile != null) {
				when (val destination = try {
					handler.openTarget(scope, context, policy)
				} catch (e: Throwable) {
					// No copy will consume the source stream, so it is closed before the error goes on.
					sourceFile.inputStream.close()
					throw e
				}) {
					// The source stream is closed here because no copy will consume it.
					null -> sourceFile.inputStream.close()
					is CompletedTarget -> {
						sourceFile.inputStream.close()
						ErrorReporter.report(scope, destination)
					}
					is PendingOutput -> {
						// A failed copy removes the partly written destination
						val copied = try {
							// Progress is measured against the source's totalSize, so a 2048-byte
							// file copied to 1024 sends SaveProgress(1024, 2048).
							val onProgress: suspend (Long) -> Unit = { bytesCopied ->
								scope.send(SaveProgress(bytesCopied, sourceFile.totalSize))
							}
							withContext(Dispatchers.IO) {
								copyStreamCoroutine(
									sourceFile.inputStream,
									destination.output,
									sourceFile.totalSize,
									onProgress
								)
							}
							true
						} catch (e: CancellationException) {
							handler.deleteTarget(context, destination.uri)
							throw e
						} catch (e: IOException) {
							handler.deleteTarget(context, destination.uri)
							ErrorReporter.report(
								scope,
								StorageErrorClassifier.classifyIoError(e),
								"Failed to copy file: " + e.message
							)
							false
						} catch (e: Exception) {
							handler.deleteTarget(context, destination.uri)
							throw e
						}

						if (copied) {
							// The destination is finalized only after copyStreamCoroutine returns normally.
							handler.finishTarget(scope, context, destination)
						}
					}
				}
			}
		} catch (e: CancellationException) {
			throw e
		} catch (e: SecurityException) {
			scope.send(SaveError("PERMISSION_DENIED", "Permission denied: " + e.message, null))
		} catch (e: Exception) {
			scope.send(SaveError("PLATFORM_ERROR", "Unexpected error: " + (e.message ?: "Unknown error"), null))
		}

		// The channel is closed whether the copy succeeded or an error was reported.
		scope.close()
		scope.awaitClose { }
	}

	/**
	 * Saves to the tree at [treeUri]; any failure is handed to [progressCallback].
	 */
	suspend fun saveToUri(
		extension: String,
		mimeType: String,
		conflict: Int,
		treeUri: String,
		baseName: String,
		sessions: StorageTask,
		context: Context,
		progressCallback: ProgressCallback
	) {
		// Exceptions from building the type, the conflict policy, the target or the save itself are
		// passed to reportError instead of propagating.
		try {
			val fileType = FileType(extension, mimeType)
			val policy = ConflictPolicy.fromValue(conflict)
			val target = SafTarget(Uri.parse(treeUri), fileType, baseName)
			StorageTask.runCoroutine(sessions, context, target, policy, progressCallback)
		} catch (e: Exception) {
			StorageTask.reportError(sessions, progressCallback, e)
		}
	}
}
