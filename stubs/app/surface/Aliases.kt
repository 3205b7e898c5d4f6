// SurfaceSetupTask names camera-core's DeferrableSurface DeferredSurface.
package app.surface

typealias DeferredSurface = capture.DeferrableSurface
