/*
 * Pairs a ContentLengthInputStream with a length value, both fixed at construction.
 */
package app.filesaver;

public final class StreamSource {

    public final ContentLengthInputStream stream;
    public final long length;

    public StreamSource(ContentLengthInputStream stream, long length) {
        this.stream = stream;
        this.length = length;
    }
}
