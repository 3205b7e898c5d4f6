// Stand-in for Firebase's ComponentContainer (com.google.firebase.components): looks up a component's value,
// the set of values of a set component, or the providers of either.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Set;

public interface ComponentContainer {
    Object get(Class anInterface);

    Set setOf(Class anInterface);

    Provider getProvider(Class anInterface);

    Provider setOfProvider(Class anInterface);
}
