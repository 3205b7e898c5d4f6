// Stand-in for ML Kit's SharedPrefManager (com.google.mlkit.common.sdkinternal): the SDK's preferences,
// here the per-installation instance id, made once and kept in SharedPreferences.
package com.google.mlkit.common.sdkinternal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SharedPrefManager {
    private static final String PREFERENCES = "com.google.mlkit.internal";
    private static final String INSTANCE_ID = "ml_sdk_instance_id";

    private final SharedPreferences preferences;

    public SharedPrefManager(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public synchronized String getMlSdkInstanceId() {
        String id = preferences.getString(INSTANCE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(INSTANCE_ID, id).apply();
        }
        return id;
    }
}
