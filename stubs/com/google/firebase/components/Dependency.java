// Stand-in for Firebase's Dependency (com.google.firebase.components): the class a component needs, its type
// (0 optional, 1 required, 2 a set) and its injection (0 direct, 1 through a provider, 2 deferred).
package com.google.firebase.components;

public final class Dependency {
    public final Class target;
    public final int type;
    public final int injection;

    public Dependency(Class target, int type, int injection) {
        this.target = target;
        this.type = type;
        this.injection = injection;
    }

    @Override
    public String toString() {
        return "Dependency{anInterface=" + target + ", type=" + type + ", injection=" + injection + "}";
    }
}
