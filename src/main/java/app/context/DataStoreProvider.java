/*
 * Keeps a single k_2 for the whole process, built on first use from the application context.
 */
package app.context;

import android.content.Context;

import q1.k_2;

/**
 * Shares one lazily created k_2 instance.
 */
public final class DataStoreProvider {

    public static final DataStoreProvider INSTANCE = new DataStoreProvider();
    public k_2 dataStore = null;

    /**
     * Gets the shared instance, creating it if necessary.
     *
     * @param context Any context; its application context is used when there is one.
     * @return The shared instance.
     */
    public static k_2 get(Context context) {
        // Locking INSTANCE makes the null check and the creation one step, so concurrent first
        // calls still build only one k_2; the context passed on any later call is ignored.
        synchronized (INSTANCE) {
            if (INSTANCE.dataStore == null) {
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                INSTANCE.dataStore = new k_2(appContext, 1);
            }
            return INSTANCE.dataStore;
        }
    }
}
