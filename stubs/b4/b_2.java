// Stand-in for the dagger-internal Factory that Google datatransport's generated code implements: a provider
// whose get() returns the instance.
package b4;

public interface b_2 {
    Object get();
}
