// Stand-in for the dagger-generated provider of Google datatransport's Uploader.
package app.platform;

public interface ib {
    Object get();
}
