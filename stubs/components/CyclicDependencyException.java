// Stand-in for Firebase's DependencyCycleException (com.google.firebase.components): components depend on
// each other in a cycle.
package components;

public class CyclicDependencyException extends RuntimeException {
    public CyclicDependencyException(String message) {
        super(message);
    }
}
