// Stand-in for Firebase's CycleDetector.Dep (com.google.firebase.components): a provided class, as a single
// value or as a set element, compared by value.
package com.google.firebase.components;

public final class DependencyKey {
    public final Class anInterface;
    public final boolean set;

    public DependencyKey(Class anInterface, boolean set) {
        this.anInterface = anInterface;
        this.set = set;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DependencyKey)) {
            return false;
        }
        DependencyKey key = (DependencyKey) other;
        return key.anInterface.equals(anInterface) && key.set == set;
    }

    @Override
    public int hashCode() {
        return (anInterface.hashCode() * 1000003) ^ Boolean.valueOf(set).hashCode();
    }
}
