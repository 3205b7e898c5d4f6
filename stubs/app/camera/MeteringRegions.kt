// Stand-in for camera-pipe-integration's metering-region defaults and the graph session's
// region update (update3A with AE / AF / AWB regions).
package app.camera

import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import app.http.CaptureSession
import app.http.RequestPriority
import app.http.UpdateMode
import kotlinx.coroutines.Deferred

/** No metering: one zero-weight rectangle. */
@JvmField
val DEFAULT_METERING_REGIONS = arrayOf(MeteringRectangle(0, 0, 0, 0, 0))

fun CaptureSession.updateRegions(
    aeRegions: List<MeteringRectangle>? = null,
    afRegions: List<MeteringRectangle>? = null,
    awbRegions: List<MeteringRectangle>? = null,
): Deferred<*> {
    val parameters = LinkedHashMap<Any, Any?>()
    aeRegions?.let { parameters[CaptureRequest.CONTROL_AE_REGIONS] = it.toTypedArray() }
    afRegions?.let { parameters[CaptureRequest.CONTROL_AF_REGIONS] = it.toTypedArray() }
    awbRegions?.let { parameters[CaptureRequest.CONTROL_AWB_REGIONS] = it.toTypedArray() }
    return update3A(parameters, RequestPriority.DEFAULT, UpdateMode.STANDARD)
}
