// Stand-in for Firebase's Component (com.google.firebase.components), shaded in ML Kit, in the shape the
// code uses: the classes a component provides, its type (0 a single value, else a set element) and the
// dependencies it has.
package com.google.firebase.components;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

public final class Component {
    public final Set provided;
    public final Collection dependencies;
    public final int type;

    public Component(Set provided, Collection dependencies, int type) {
        this.provided = provided;
        this.dependencies = dependencies;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Component<" + Arrays.toString(provided.toArray()) + ">{type=" + type + ", deps=" + Arrays.toString(dependencies.toArray()) + "}";
    }
}
