/*
 * The URL launcher's host API, as a marker: StorageTask (kind 9) answers openUrl and
 * hasCustomTabsPackage for it.
 */
package io.flutter.plugins.urllauncher;

public interface UrlLauncherApi {
}
