package com.it_nomads.fluttersecurestorage;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Base64;
import com.it_nomads.fluttersecurestorage.ciphers.CipherStore;
import hostkeys.InMemoryAndroidKeyStore;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import testing.PluginHost;
import testing.PluginHost.Reply;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlutterSecureStoragePluginTest.Prompts.class)
public class FlutterSecureStoragePluginTest {
    private static final Object[] AUTH = {"authenticationRequired", true};
    private static final Map<String, Object> NONE = Map.of("options", Map.of());
    private PluginHost host;
    private SharedPreferences values;

    /** The system's BiometricPrompt (a host): it keeps each request for the test to answer as the user. */
    @Implements(BiometricPrompt.class)
    public static class Prompts {
        static final Queue<Object[]> shown = new ConcurrentLinkedQueue<>();

        @Implementation
        protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                BiometricPrompt.AuthenticationCallback callback) {
            shown.add(new Object[] {crypto, executor, callback});
        }
    }

    @Before
    public void attach() {
        Security.removeProvider("AndroidKeyStore"); // one from an earlier sandbox would not take this one's key specs
        Security.addProvider(new InMemoryAndroidKeyStore());
        Prompts.shown.clear();
        host = new PluginHost(new FlutterSecureStoragePlugin());
        values = host.context.getSharedPreferences("FlutterSecureStorage", 0);
    }

    /** Arguments: key and value unless null, then options as name/value pairs. */
    private static Map<String, Object> args(String key, String value, Object... options) {
        Map<String, Object> opts = new HashMap<>();
        for (int i = 0; i < options.length; i += 2) {
            opts.put((String) options[i], options[i + 1]);
        }
        Map<String, Object> args = new HashMap<>(Map.of("options", opts));
        if (key != null) {
            args.put("key", key);
        }
        if (value != null) {
            args.put("value", value);
        }
        return args;
    }

    private Reply send(String method, Map<String, Object> args) {
        return host.send(FlutterSecureStoragePlugin.CHANNEL, method, args);
    }

    private Reply call(String method, Map<String, Object> args) {
        return send(method, args).await();
    }

    private static Object[] nextPrompt() {
        PluginHost.idleUntil(() -> !Prompts.shown.isEmpty(), "a biometric prompt");
        return Prompts.shown.remove();
    }

    /** The user authenticates: the prompt hands back the CryptoObject it was given. */
    private static void unlock() {
        Object[] prompt = nextPrompt();
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, prompt[0]),
                ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        ((Executor) prompt[1]).execute(() -> ((BiometricPrompt.AuthenticationCallback) prompt[2]).onAuthenticationSucceeded(result));
    }

    @Test
    public void writesReadsAndDeletesValues() {
        assertNull(call("write", args("a", "1")).value());
        call("write", args("b", "2")).value();
        assertEquals("1", call("read", args("a", null)).value());
        assertEquals(true, call("containsKey", args("a", null)).value());
        assertEquals(Map.of("a", "1", "b", "2"), call("readAll", NONE).value());
        call("delete", args("a", null)).value();
        assertNull(call("read", args("a", null)).value());
        assertEquals(false, call("containsKey", args("a", null)).value());
        call("deleteAll", NONE).value();
        assertEquals(Map.of(), call("readAll", NONE).value());
    }

    // Values are ciphertext under the options' file and prefix; readAll answers only that prefix;
    // the key outlives the engine
    @Test
    public void storesCiphertextInTheNamespaceAcrossEngines() {
        Object[] vault = {"sharedPreferencesName", "vault", "preferencesKeyPrefix", "app"};
        call("write", args("token", "secret-value", vault)).value();
        SharedPreferences file = host.context.getSharedPreferences("vault", 0);
        file.edit().putString("other_x", "y").commit();
        assertFalse(new String(Base64.decode(file.getString("app_token", null), 0), UTF_8).contains("secret-value"));
        host = new PluginHost(new FlutterSecureStoragePlugin());
        assertEquals(Map.of("token", "secret-value"), call("readAll", args(null, null, vault)).value());
    }

    // An absent key reads null; a write without value, a call without key and an unknown method are refused
    @Test
    public void absentKeyReadsNullAndBadCallsAreRefused() {
        assertNull(call("read", args("missing", null)).value());
        assertEquals("null", call("write", args("a", null)).code);
        assertFalse(values.contains("secure_a"));
        assertEquals("Exception encountered", call("read", NONE).code);
        assertTrue(call("unknown", NONE).notImplemented);
    }

    @Test
    public void answersDeviceSecurityAndBiometricAvailability() {
        KeyguardManager keyguard = host.context.getSystemService(KeyguardManager.class);
        ShadowBiometricManager biometrics = Shadow.extract(host.context.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        assertEquals(false, call("isDeviceSecure", NONE).value());
        assertEquals(false, call("isBiometricAvailable", NONE).value()); // no screen lock
        shadowOf(keyguard).setIsDeviceSecure(true);
        assertEquals(true, call("isDeviceSecure", NONE).value());
        assertEquals(true, call("isBiometricAvailable", NONE).value());
        biometrics.setCanAuthenticate(false);
        assertEquals(false, call("isBiometricAvailable", NONE).value());
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29); // below 30 the screen lock decides
        try {
            assertEquals(true, call("isBiometricAvailable", NONE).value());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // With resetOnError a failing call wipes the namespace and says so; without it the data stays
    @Test
    public void resetOnErrorWipesTheNamespaceAndSaysSo() {
        call("write", args("a", "1")).value();
        assertEquals("Exception encountered", call("read", NONE).code);
        assertTrue(values.contains("secure_a"));
        assertEquals("Data has been reset", call("read", args(null, null, "resetOnError", true)).value());
        assertEquals(Map.of(), values.getAll());
    }

    // A value that no longer decrypts fails the read, or under resetOnError is dropped by read and readAll
    @Test
    public void undecryptableValueIsDroppedOnlyUnderResetOnError() {
        call("write", args("a", "1")).value();
        call("write", args("b", "2")).value();
        values.edit().putString("secure_a", Base64.encodeToString(new byte[40], 0)).commit();
        assertEquals("Exception encountered", call("read", args("a", null)).code);
        assertNull(call("read", args("a", null, "resetOnError", true)).value());
        assertFalse(values.contains("secure_a"));
        values.edit().putString("secure_a", Base64.encodeToString(new byte[40], 0)).commit();
        assertEquals(Map.of("b", "2"), call("readAll", args(null, null, "resetOnError", true)).value());
        assertFalse(values.contains("secure_a"));
    }

    // A wrapped key that an older layout kept among the values moves to the key file before a call
    @Test
    public void keyKeptAmongTheValuesMovesToTheKeyFile() {
        call("write", args("a", "1")).value();
        SharedPreferences keys = host.context.getSharedPreferences("FlutterSecureStorageKey", 0);
        values.edit().putString(CipherStore.KEY_NAME, keys.getString(CipherStore.KEY_NAME, null)).commit();
        keys.edit().clear().commit();
        host = new PluginHost(new FlutterSecureStoragePlugin());
        assertEquals("1", call("read", args("a", null)).value());
        assertFalse(values.contains(CipherStore.KEY_NAME));
    }

    // A namespace that needs authentication gets its key made (kind 5) and unlocked by the prompt
    // (kind 6) once per engine; a cancelled prompt fails the call and writes nothing
    @Test
    public void authenticatedNamespaceIsUnlockedByThePrompt() {
        Reply cancelled = send("write", args("a", "1", AUTH));
        Object[] prompt = nextPrompt();
        ((Executor) prompt[1]).execute(() -> ((BiometricPrompt.AuthenticationCallback) prompt[2])
                .onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled"));
        assertTrue(cancelled.await().failed);
        assertFalse(values.contains("secure_a"));
        Reply write = send("write", args("a", "1", AUTH));
        unlock();
        assertNull(write.value());
        assertEquals("1", call("read", args("a", null, AUTH)).value());
        host = new PluginHost(new FlutterSecureStoragePlugin());
        Reply read = send("read", args("a", null, AUTH));
        unlock();
        assertEquals("1", read.value());
    }

    // Switching a namespace to authentication, then to strong biometrics only, migrates its values (kinds 6, 1)
    @Test
    public void changingTheAuthenticationModeMigratesTheValues() {
        call("write", args("a", "1")).value();
        Reply toBiometric = send("read", args("a", null, AUTH));
        unlock(); // the new key; the old one needs no user
        assertEquals("1", toBiometric.value());
        Reply toStrong = send("read", args("a", null, "authenticationRequired", true, "strongBiometricsOnly", true));
        unlock(); // the old key
        unlock(); // the new key
        assertEquals("1", toStrong.value());
    }

    // A cancelled second authentication leaves the values, key and key pair of the old mode in place
    @Test
    public void cancelledMigrationKeepsTheValuesUnderTheOldMode() {
        call("write", args("a", "1")).value();
        Reply toBiometric = send("read", args("a", null, AUTH));
        Object[] prompt = nextPrompt();
        ((Executor) prompt[1]).execute(() -> ((BiometricPrompt.AuthenticationCallback) prompt[2])
                .onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled"));
        assertTrue(toBiometric.await().message, toBiometric.message.contains("Migration cancelled"));
        host = new PluginHost(new FlutterSecureStoragePlugin());
        assertEquals("1", call("read", args("a", null)).value());
    }

    // Under resetOnError a key that does not open after the prompt is dropped with every value
    @Test
    public void keyFailingAfterThePromptIsResetUnderResetOnError() {
        Reply write = send("write", args("a", "1", AUTH));
        unlock();
        write.value();
        SharedPreferences keys = host.context.getSharedPreferences("FlutterSecureStorageKey", 0);
        keys.edit().putString(CipherStore.KEY_NAME, Base64.encodeToString(new byte[256], 0)).commit();
        Reply read = send("read", args("a", null, "authenticationRequired", true, "resetOnError", true));
        unlock();
        assertTrue(read.await().message, read.message.contains("Biometric key decrypt failed"));
        assertEquals(Map.of(), values.getAll());
        assertEquals(Map.of(), keys.getAll());
    }
}
