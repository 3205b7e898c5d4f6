/*
 * Keeps a single AppDataStore for the whole process, built on first use from the application context.
 */
package app.context;

import android.content.Context;

/**
 * Shares one lazily created AppDataStore instance.
 */
public final class DataStoreProvider {

    public static final DataStoreProvider INSTANCE = new DataStoreProvider();
    public AppDataStore dataStore = null;

    /**
     * Gets the shared instance, creating it if necessary.
     *
     * @param context Any context; its application context is used when there is one.
     * @return The shared instance.
     */
    public static AppDataStore get(Context context) {
        // Locking INSTANCE makes the null check and the creation one step, so concurrent first
        // calls still build only one AppDataStore; the context passed on any later call is ignored.
        synchronized (INSTANCE) {
            if (INSTANCE.dataStore == null) {
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                INSTANCE.dataStore = new AppDataStore(appContext, 1);
            }
            return INSTANCE.dataStore;
        }
    }
}
