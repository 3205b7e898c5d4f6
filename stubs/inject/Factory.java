// Stand-in for Firebase's Provider (com.google.firebase.inject): gives a value when asked.
package inject;

public interface Factory {
    Object get();
}
