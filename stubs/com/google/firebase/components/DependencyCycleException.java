// Stand-in for Firebase's DependencyCycleException (com.google.firebase.components): components depend on
// each other in a cycle.
package com.google.firebase.components;

public class DependencyCycleException extends RuntimeException {
    public DependencyCycleException(String message) {
        super(message);
    }
}
