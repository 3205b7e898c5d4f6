// Dagger's Provider under the generated code's name.
package a6;

public interface b_2 extends dagger.internal.Provider<Object> {
}
