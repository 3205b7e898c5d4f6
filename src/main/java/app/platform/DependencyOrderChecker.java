/*
 * Validates a component list in three steps. It indexes nodes by the classes they provide, links
 * each node to the providers of its direct dependencies, then peels off nodes with no remaining
 * dependents. Nodes that can never be peeled mean a cycle, and the components caught in it are
 * reported.
 */
package app.platform;

import com.google.firebase.components.Component;
import com.google.firebase.components.DependencyCycleException;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.DependencyKey;
import com.google.firebase.components.DependencyNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class DependencyOrderChecker {
    public static void verify(ArrayList components) {
        HashMap nodesByKey = new HashMap(components.size());
        Iterator componentIterator = components.iterator();
        while (componentIterator.hasNext()) {
            Component component = (Component) componentIterator.next();
            DependencyNode node = new DependencyNode(component);
            for (Class cls : (Set<Class>) component.provided) {
                // The key pairs the class with whether the component's type is non-zero, so type-0
                // providers and other providers of one class sit in separate sets.
                DependencyKey key = new DependencyKey(cls, component.type != 0);
                if (!nodesByKey.containsKey(key)) {
                    nodesByKey.put(key, new HashSet());
                }
                Set providers = (Set) nodesByKey.get(key);
                // A type-0 key allows only one provider, and a second one throws. Non-zero types
                // may share a key: two such providers of class A both land in the set for (A,
                // true).
                if (providers.isEmpty() || !(component.type == 0)) {
                    providers.add(node);
                } else {
                    throw new IllegalArgumentException("Multiple components provide " + cls + ".");
                }
            }
        }
        for (Set nodes : (Collection<Set>) nodesByKey.values()) {
            Iterator nodeIterator = nodes.iterator();
            while (nodeIterator.hasNext()) {
                DependencyNode dependent = (DependencyNode) nodeIterator.next();
                Iterator dependencyIterator = dependent.component.dependencies.iterator();
                while (dependencyIterator.hasNext()) {
                    Dependency dependency = (Dependency) dependencyIterator.next();
                    // Only dependencies with injection 0 create edges, and dependency.type == 2
                    // selects which set to look in. A target nobody provides is skipped, not
                    // reported.
                    if (dependency.injection == 0) {
                        Set providers = (Set) nodesByKey.get(new DependencyKey(dependency.target, dependency.type == 2));
                        if (providers != null) {
                            for (DependencyNode provider : (Set<DependencyNode>) providers) {
                                dependent.dependencies.add(provider);
                                provider.dependents.add(dependent);
                            }
                        }
                    }
                }
            }
        }
        // A component providing several classes sits in several sets as one node object, so the
        // union counts it once.
        HashSet allNodes = new HashSet();
        for (Set nodes : (Collection<Set>) nodesByKey.values()) {
            allNodes.addAll(nodes);
        }
        HashSet ready = new HashSet();
        Iterator allNodeIterator = allNodes.iterator();
        while (allNodeIterator.hasNext()) {
            DependencyNode node = (DependencyNode) allNodeIterator.next();
            if (node.dependents.isEmpty()) {
                ready.add(node);
            }
        }
        // Kahn-style pass: removing a node releases its dependencies, and any dependency left
        // without dependents joins the queue; processed counts removed nodes.
        int processed = 0;
        while (!ready.isEmpty()) {
            DependencyNode node = (DependencyNode) ready.iterator().next();
            ready.remove(node);
            processed++;
            Iterator dependencyIterator = node.dependencies.iterator();
            while (dependencyIterator.hasNext()) {
                DependencyNode dependencyNode = (DependencyNode) dependencyIterator.next();
                dependencyNode.dependents.remove(node);
                if (dependencyNode.dependents.isEmpty()) {
                    ready.add(dependencyNode);
                }
            }
        }
        // Fewer processed nodes than components means a cycle; nodes still holding both dependents
        // and dependencies are named in the exception.
        if (processed != components.size()) {
            ArrayList inCycle = new ArrayList();
            Iterator remainingIterator = allNodes.iterator();
            while (remainingIterator.hasNext()) {
                DependencyNode node = (DependencyNode) remainingIterator.next();
                if (!node.dependents.isEmpty() && !node.dependencies.isEmpty()) {
                    inCycle.add(node.component);
                }
            }
            throw new DependencyCycleException("Dependency cycle detected: " + Arrays.toString(inCycle.toArray()));
        }
    }
}
