// Resolves a string (an id or a path) to the object it names (SuspendWorker 10).
package app.media;

public interface MediaResolver {
    Object resolve(String value);
}
