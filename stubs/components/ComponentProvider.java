// Stand-in for Firebase's ComponentContainer (com.google.firebase.components): looks up a component's value,
// the set of values of a set component, or the providers of either.
package components;

import inject.Factory;

import java.util.Set;

public interface ComponentProvider {
    Object get(Class anInterface);

    Set getAll(Class anInterface);

    Factory getProvider(Class anInterface);

    Factory getAllProvider(Class anInterface);
}
