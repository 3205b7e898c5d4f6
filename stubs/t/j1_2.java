// Stand-in for an obfuscated camera2-pipe type that the no-op callback of ContactConverter 14
// receives; the code only checks it for null and reads nothing from it.
package t;

public final class j1_2 {
}
