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
    public static void verify(ArrayList list) {
        HashMap hashMap = new HashMap(list.size());
        Iterator it2 = list.iterator();
        while (it2.hasNext()) {
            Component component = (Component) it2.next();
            DependencyNode dependencyNode = new DependencyNode(component);
            for (Class cls : (Set<Class>) component.provided) {
                // The key pairs the class with whether the component's type is non-zero, so type-0
                // providers and other providers of one class sit in separate sets.
                DependencyKey dependencyKey = new DependencyKey(cls, component.type != 0);
                if (!hashMap.containsKey(dependencyKey)) {
                    hashMap.put(dependencyKey, new HashSet());
                }
                Set set = (Set) hashMap.get(dependencyKey);
                // A type-0 key allows only one provider, and a second one throws. Non-zero types
                // may share a key: two such providers of class A both land in the set for (A,
                // true).
                if (set.isEmpty() || !(component.type == 0)) {
                    set.add(dependencyNode);
                } else {
                    throw new IllegalArgumentException("Multiple components provide " + cls + ".");
                }
            }
        }
        for (Set set2 : (Collection<Set>) hashMap.values()) {
            Iterator it3 = set2.iterator();
            while (it3.hasNext()) {
                DependencyNode dependencyNode2 = (DependencyNode) it3.next();
                Iterator it4 = dependencyNode2.component.dependencies.iterator();
                while (it4.hasNext()) {
                    Dependency dependency = (Dependency) it4.next();
                    // Only dependencies with injection 0 create edges, and dependency.type == 2
                    // selects which set to look in. A target nobody provides is skipped, not
                    // reported.
                    if (dependency.injection == 0) {
                        Set set3 = (Set) hashMap.get(new DependencyKey(dependency.target, dependency.type == 2));
                        if (set3 != null) {
                            for (DependencyNode dependencyNode3 : (Set<DependencyNode>) set3) {
                                dependencyNode2.dependencies.add(dependencyNode3);
                                dependencyNode3.dependents.add(dependencyNode2);
                            }
                        }
                    }
                }
            }
        }
        // A component providing several classes sits in several sets as one node object, so the
        // union counts it once.
        HashSet hashSet = new HashSet();
        for (Set set4 : (Collection<Set>) hashMap.values()) {
            hashSet.addAll(set4);
        }
        HashSet hashSet2 = new HashSet();
        Iterator it5 = hashSet.iterator();
        while (it5.hasNext()) {
            DependencyNode dependencyNode4 = (DependencyNode) it5.next();
            if (dependencyNode4.dependents.isEmpty()) {
                hashSet2.add(dependencyNode4);
            }
        }
        // Kahn-style pass: removing a node releases its dependencies, and any dependency left
        // without dependents joins the queue; i counts processed nodes.
        int i = 0;
        while (!hashSet2.isEmpty()) {
            DependencyNode dependencyNode5 = (DependencyNode) hashSet2.iterator().next();
            hashSet2.remove(dependencyNode5);
            i++;
            Iterator it6 = dependencyNode5.dependencies.iterator();
            while (it6.hasNext()) {
                DependencyNode dependencyNode6 = (DependencyNode) it6.next();
                dependencyNode6.dependents.remove(dependencyNode5);
                if (dependencyNode6.dependents.isEmpty()) {
                    hashSet2.add(dependencyNode6);
                }
            }
        }
        // Fewer processed nodes than components means a cycle; nodes still holding both dependents
        // and dependencies are named in the exception.
        if (i != list.size()) {
            ArrayList arrayList = new ArrayList();
            Iterator it7 = hashSet.iterator();
            while (it7.hasNext()) {
                DependencyNode dependencyNode7 = (DependencyNode) it7.next();
                if (!dependencyNode7.dependents.isEmpty() && !dependencyNode7.dependencies.isEmpty()) {
                    arrayList.add(dependencyNode7.component);
                }
            }
            throw new DependencyCycleException("Dependency cycle detected: " + Arrays.toString(arrayList.toArray()));
        }
    }
}
