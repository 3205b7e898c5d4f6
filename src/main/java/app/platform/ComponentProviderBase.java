/*
 * Resolves components through factories from getProvider and setOfProvider. get returns null when
 * no factory exists for the class, while setOf needs a non-null factory and casts its product to
 * a Set.
 */
package app.platform;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.inject.Provider;

import java.util.Set;

public abstract class ComponentProviderBase implements ComponentContainer {
    @Override // com.google.firebase.components.ComponentContainer
    public Object get(Class cls) {
        Provider provider = getProvider(cls);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    @Override // com.google.firebase.components.ComponentContainer
    public Set setOf(Class cls) {
        return (Set) setOfProvider(cls).get();
    }
}
