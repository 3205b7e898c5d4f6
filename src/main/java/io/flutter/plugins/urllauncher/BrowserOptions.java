/*
 * How a Custom Tab opens a URL: show the page title.
 */
package io.flutter.plugins.urllauncher;

public final class BrowserOptions {

    public final boolean showTitle;

    public BrowserOptions(boolean showTitle) {
        this.showTitle = showTitle;
    }
}
