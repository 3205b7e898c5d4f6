/*
 * Passes request execution straight to runRequest with the same arguments.
 */
package app.http

import app.callback.ResultCallback

internal suspend fun Downloader.execute(config: RequestConfig, params: Map<String, Any?>, callback: ResultCallback) = runRequest(config, params, callback)
