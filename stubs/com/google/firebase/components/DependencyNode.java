// Stand-in for Firebase's CycleDetector.ComponentNode (com.google.firebase.components): a component with the
// nodes it depends on and the nodes that depend on it.
package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

public final class DependencyNode {
    public final Component component;
    public final Set dependencies = new HashSet();
    public final Set dependents = new HashSet();

    public DependencyNode(Component component) {
        this.component = component;
    }
}
