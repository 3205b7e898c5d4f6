/*
 * The outcome of one HTTP exchange while redirects are followed: a redirect Location (StringTarget)
 * or the value the caller's block made from the response body (ObjectTarget).
 */
package app.filesaver;

public sealed interface Target<T> permits StringTarget, ObjectTarget {
}
