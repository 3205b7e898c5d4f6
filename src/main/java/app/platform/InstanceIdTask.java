/*
 * Callable returning the ML Kit SDK instance id from the given SharedPrefManager; both switch
 * branches make the same call, so kind never changes the result.
 */
package app.platform;

import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import java.util.concurrent.Callable;

public final class InstanceIdTask implements Callable {
    public final int kind;
    public final SharedPrefManager manager;

    public InstanceIdTask(SharedPrefManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return this.manager.getMlSdkInstanceId();
            default:
                return this.manager.getMlSdkInstanceId();
        }
    }
}
