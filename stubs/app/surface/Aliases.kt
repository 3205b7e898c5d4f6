// Stand-in alias (camera-pipe): SurfaceSetupTask names camera-core's DeferrableSurface DeferredSurface.
package app.surface

typealias DeferredSurface = capture.DeferrableSurface
