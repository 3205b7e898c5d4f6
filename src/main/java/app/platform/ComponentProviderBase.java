/*
 * Resolves components through factories from getProvider and getAllProvider. get returns null when
 * no factory exists for the class, while getAll needs a non-null factory and casts its product to
 * a Set.
 */
package app.platform;

import components.ComponentProvider;
import inject.Factory;

import java.util.Set;

public abstract class ComponentProviderBase implements ComponentProvider {
    @Override // components.ComponentProvider
    public Object get(Class cls) {
        Factory factory = getProvider(cls);
        if (factory == null) {
            return null;
        }
        return factory.get();
    }

    @Override // components.ComponentProvider
    public Set getAll(Class cls) {
        Factory factory = getAllProvider(cls);
        return (Set) factory.get();
    }
}
