// Stand-in alias (camera-pipe): SurfaceSetupTask names camera-pipe-integration's SessionConfigAdapter SurfaceSessionConfig.
package app.session

typealias SurfaceSessionConfig = support.ConfigResolver
