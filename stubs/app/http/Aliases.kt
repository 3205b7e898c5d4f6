// Stand-in alias (camera-pipe): SurfaceSetupTask names camera-pipe-integration's UseCaseSurfaceManager SurfaceManager.
package app.http

typealias SurfaceManager = camerapipe.UseCaseSurfaceManager
