/*
 * How a Custom Tab opens a URL: show the page title (a).
 */
package y6;

public final class a_2 {

    public final boolean a;

    public a_2(boolean showTitle) {
        this.a = showTitle;
    }
}
