/*
 * A single class plays many roles, and the constructor used picks which one through kind. It can
 * be a registry of coroutine write sessions (kind 0), a chain of callback steps for the
 * secure-storage flow (kinds 1 to 6 and the default branch of onSuccess and onError), a property builder, a
 * provider, a transport factory, a URL opener, or a custom tabs probe. The untyped slots first,
 * second and third hold each role's state and are cast where they are used. Storage steps chain by
 * creating another StorageTask: success continues through its onSuccess and failure through its onError.
 */
package app.filesaver

import app.errors.FileExistsException
import app.export.FileTarget
import app.export.PendingOutput as OpenedStream
import app.export.CompletedTarget as StreamOpenFailure
import app.models.ConflictPolicy
import app.platform.StorageErrorClassifier

import app.platform.Holders
import app.platform.SharedKey
import app.platform.SlotOwner

import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.provider.Browser
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import androidx.browser.customtabs.CustomTabsApi34Helper
import androidx.browser.customtabs.CustomTabsApi36Helper

import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Priority
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.TransportFactory
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.TransportImpl
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.datatransport.runtime.scheduling.Scheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.time.Clock

import com.iamv4g.file_saver_ffi.models.ProgressCallback
import com.it_nomads.fluttersecurestorage.MigrationRequest
import com.it_nomads.fluttersecurestorage.PendingCall
import com.it_nomads.fluttersecurestorage.ReadAllTask
import com.it_nomads.fluttersecurestorage.ReplyCallback
import com.it_nomads.fluttersecurestorage.SecureStorage
import com.it_nomads.fluttersecurestorage.StorageCallback
import com.it_nomads.fluttersecurestorage.StorageKeys
import com.it_nomads.fluttersecurestorage.StorageOptions
import com.it_nomads.fluttersecurestorage.StorageStep
import com.it_nomads.fluttersecurestorage.ciphers.CipherStore
import com.it_nomads.fluttersecurestorage.ciphers.KeyFileMigration
import com.it_nomads.fluttersecurestorage.ciphers.StorageCipher

import dagger.internal.Factory

import io.flutter.plugins.urllauncher.BrowserOptions
import io.flutter.plugins.urllauncher.IntentResolver
import io.flutter.plugins.urllauncher.NoActivityException
import io.flutter.plugins.urllauncher.UrlLauncherApi
import io.flutter.plugins.urllauncher.WebViewActivity
import io.flutter.plugins.urllauncher.WebViewOptions

import java.io.IOException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

import javax.crypto.Cipher
import javax.inject.Provider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Multi-purpose task; [kind] selects the role this instance plays and how
 * [first], [second] and [third] are interpreted.
 */
class StorageTask : StorageCallback, UrlLauncherApi, TransportFactory, Factory<Any> {
    /**
     * Fixed at construction, and every when in onSuccess and onError branches on it. A task must hold exactly
     * the slot types its branch casts to, or a ClassCastException follows.
     */
    val kind: Int
    /**
     * Meaning depends on kind. For kind 0, first is the parent CoroutineScope, second the session
     * map and third the id counter.
     */
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    /** Registry of open write sessions, keyed by an increasing id. */
    constructor(scope: CoroutineScope) {
        // kind 0 is the session registry used by runCoroutine. Ids start at 1 because
        // incrementAndGet runs before the first id is used.
        kind = 0
        first = scope
        second = ConcurrentHashMap<Long, WriteSession>()
        third = AtomicLong(0L)
    }

    /**
     * The argument order puts third first, so StorageTask(storage, prefs, next, 4) stores storage
     * in third, prefs in first and next in second, which is what the kind 4 branch expects.
     */
    constructor(third: Any?, first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.third = third
        this.first = first
        this.second = second
    }

    /**
     * Stores the slots in parameter order; flag is not kept and only separates this overload from
     * the one above.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * kind 11 leaves every slot null, and build() reads them as the collected properties, so they
     * must be set before build() is called.
     */
    constructor() {
        kind = 11
    }

    constructor(owner: SlotOwner) {
        kind = 10
        first = owner
        second = Holders.ofSize(1)
        third = Holders.of(SharedKey.KEY)
    }

    /**
     * kind 9 keeps the context in first, where hasCustomTabsPackage reads it.
     */
    constructor(context: Context) {
        kind = 9
        first = context
        second = IntentResolver(18, context)
    }

    companion object {
        @JvmStatic
        fun reportError(task: StorageTask, progressCollector: ProgressCallback, e: Exception) {
            // The error is mapped before anything is reported, so a CancellationException thrown
            // by mapError propagates instead of becoming an event.
            val info = mapError(e)
            // Event type 2 with progress 0.0 carries the error code and message.
            progressCollector.onEvent(2, 0.0, info.code, info.message)
        }

        /** Copies the string [headers] into a [Bundle]. */
        @JvmStatic
        fun toBundle(headers: Map<*, *>): Bundle {
            val bundle = Bundle()
            for (key in headers.keys) {
                // Keys are cast to String and values to String?, so a non-string key or value
                // throws ClassCastException, while a null value is stored as null.
                bundle.putString(key as String, headers[key] as String?)
            }
            return bundle
        }

        /** Maps an exception to an error code and message; cancellation is rethrown. */
        @JvmStatic
        fun mapError(e: Exception): StorageError {
            // Rethrowing keeps coroutine cancellation working; reporting it as an error would hide
            // the cancel from the caller.
            if (e is CancellationException) throw e
            // FileExistsException is tested first, so it keeps its own code even if it also
            // extends IOException. Any other IOException gets its code from the classifier.
            val code = when (e) {
                is FileExistsException -> "FILE_EXISTS"
                is IOException -> StorageErrorClassifier.classifyIoError(e)
                is SecurityException -> "PERMISSION_DENIED"
                is IllegalArgumentException -> "INVALID_INPUT"
                else -> "PLATFORM_ERROR"
            }
            return StorageError(code, e.message)
        }

        /** Opens the target and reports the new session id, the kept entry or the failure. */
        @JvmStatic
        suspend fun runCoroutine(task: StorageTask, context: Context, target: FileTarget, policy: ConflictPolicy, progressCollector: ProgressCallback) {
            // Both outcomes are reported as event type 3. An existing entry kept under SKIP sends "0"
            // as the id and its URI as the message; a new entry sends the session id and a null message.
            // A destination that cannot be listed (null) is an error event.
            when (val result = target.openStream(context, policy)) {
                null -> progressCollector.onEvent(2, 0.0, "FILE_IO_ERROR", "Cannot list the destination directory")
                is StreamOpenFailure -> progressCollector.onEvent(3, 0.0, "0", result.uri.toString())
                is OpenedStream -> {
                    // Ids start at 1, so "0" never names a real session and can mark a kept entry.
                    val id = (task.third as AtomicLong).incrementAndGet()
                    // Each session writes on its own single-threaded IO scope, under a child job, so
                    // cancelling a session leaves the parent scope and other sessions running.
                    val sessionScope = CoroutineScope(
                        (task.first as CoroutineScope).coroutineContext.let { it + SupervisorJob(it[Job]) } + Dispatchers.IO.limitedParallelism(1)
                    )
                    // The session is put in the map before its id is reported, so a caller acting
                    // on the id already finds it.
                    @Suppress("UNCHECKED_CAST")
                    (task.second as ConcurrentHashMap<Long, WriteSession>).put(
                        id,
                        WriteSession(result, target, sessionScope)
                    )
                    progressCollector.onEvent(3, 0.0, id.toString(), null)
                }
            }
        }
    }

    /**
     * Success path of every chained step. What value holds depends on kind, and most kinds ignore
     * it.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            1 -> {
                // kind 1 finishes a biometric-to-biometric migration: first is the cipher from the
                // second authentication and second is the plaintext map to encrypt again.
                val request = third as MigrationRequest
                val callback = request.callback

                try {
                    Log.d("FlutterSecureStorage", "Step 6/7: Initializing current biometric cipher...")
                    val storage = request.storage
                    val newCipher = storage.cipherFactory.create(storage.context, first as Cipher)

                    Log.d("FlutterSecureStorage", "Step 7/7: Encrypting all data with current biometric cipher...")
                    @Suppress("UNCHECKED_CAST")
                    SecureStorage.encryptAll(second as HashMap<String, String>, request.preferences, newCipher)

                    // The new cipher is installed only after all data has been written with it, so
                    // a failure inside encryptAll leaves the previous cipher in place and goes to
                    // callback.onError.
                    storage.storageCipher = newCipher
                    Log.i("FlutterSecureStorage", "Biometric\u2192Biometric migration completed! Data now uses new biometric cipher.")
                    callback.onSuccess(null)
                } catch (e: Exception) {
                    Log.e("FlutterSecureStorage", "Failed to complete migration after second authentication", e)
                    callback.onError(e)
                }
            }
            2 -> {
                // kind 2 finishes a read: value is the cipher handed over by storage.withCipher, second is
                // the stored key, third the storage and first the callback.
                val cipher = value as StorageCipher
                val key = second as String
                val storage = third as SecureStorage
                val callback = first as ReplyCallback
                var retried: String? = null
                try {
                    val stored = storage.preferences.getString(key, null)
                    val decoded: String?
                    if (stored == null) {
                        decoded = null
                    } else {
                        val bytes = cipher.decrypt(Base64.decode(stored, Base64.DEFAULT))
                        decoded = String(bytes, SecureStorage.CHARSET)
                    }
                    callback.onSuccess(decoded)
                } catch (readError: Exception) {
                    // retryAfterFailure decides whether to retry after a failure. The retry repeats the same
                    // read and decode once, and a second failure goes straight to callback.onError.
                    if (SecureStorage.retryAfterFailure(storage, "read", key, readError)) {
                        try {
                            val stored = storage.preferences.getString(key, null)
                            if (stored != null) {
                                val bytes = cipher.decrypt(Base64.decode(stored, Base64.DEFAULT))
                                retried = String(bytes, SecureStorage.CHARSET)
                            }
                            callback.onSuccess(retried)
                        } catch (retryError: Exception) {
                            callback.onError(retryError)
                        }
                    } else {
                        callback.onError(readError)
                    }
                }
            }
            3 -> {
                // kind 3 opens the preferences and cipher store named by sharedPreferencesName(), then passes
                // a kind 4 task to storage.prepareKey, which swaps the preferences in and resumes
                // nextMethodCall.
                val storage = third as SecureStorage
                val options = first as StorageOptions
                val nextMethodCall = second as StorageTask

                val context = storage.context
                val prefs = context.getSharedPreferences(options.sharedPreferencesName(), Context.MODE_PRIVATE)
                val cipherStore = CipherStore(context, options.sharedPreferencesName())

                KeyFileMigration.migrate(context, options)
                // Because this constructor takes third first, storage lands in third, prefs in
                // first and nextMethodCall in second, matching the kind 4 branch.
                storage.prepareKey(cipherStore, StorageTask(storage, prefs, nextMethodCall, 4))
            }
            4 -> {
                (third as SecureStorage).preferences = first as SharedPreferences
                (second as StorageTask).onSuccess(null)
            }
            5 -> {
                // kind 5 encrypts the key bytes with the supplied cipher, stores them
                // Base64-encoded in the preferences named by keyPreferencesName(), then resumes the call
                // held in relocation.callback.
                val relocation = third as StorageStep
                val nextMethodCall = relocation.callback as StorageTask

                try {
                    val context = (relocation.storage as SecureStorage).context
                    val options = relocation.subject as StorageOptions
                    val cipher = first as Cipher
                    val keyBytes = second as ByteArray

                    val prefs = context.getSharedPreferences(options.keyPreferencesName(), Context.MODE_PRIVATE)
                    val encryptedKey = cipher.doFinal(keyBytes)
                    // apply persists asynchronously, so nextMethodCall runs once the in-memory
                    // value is set, without waiting for the disk write.
                    prefs.edit()
                        .putString(CipherStore.KEY_NAME,
                            Base64.encodeToString(encryptedKey, Base64.DEFAULT)).apply()

                    Log.i("FlutterSecureStorage", "Biometric app key relocated for the new storage namespace.")
                    nextMethodCall.onSuccess(null)
                } catch (e: Exception) {
                    Log.e("FlutterSecureStorage", "Failed to store relocated biometric app key", e)
                    nextMethodCall.onError(e)
                }
            }
            6 -> {
                // kind 6 handles a successful biometric prompt by turning the authenticated cipher
                // into the storage's active cipher.
                val authResult = value as BiometricPrompt.AuthenticationResult
                val callback = first as StorageCallback
                val storage = third as SecureStorage

                try {
                    // The !! throws when the result carries no cryptoObject, and that lands in the
                    // catch below.
                    storage.storageCipher = storage.cipherFactory.create(storage.context, authResult.cryptoObject!!.cipher)
                    Log.d("FlutterSecureStorage", "Biometric authentication succeeded")
                    callback.onSuccess(null)
                } catch (error: Throwable) {
                    // VirtualMachineError, such as OutOfMemoryError, is rethrown. Any other
                    // throwable is wrapped in an Exception and passed to storage.handleKeyFailure along with a
                    // description.
                    if (error is VirtualMachineError) {
                        throw error
                    }

                    storage.handleKeyFailure(second as CipherStore, callback, Exception(error), "Biometric key decrypt failed after successful authentication")
                }
            }
            else -> {
                // The default kind serves a method call: its name is read from data.method and its
                // arguments from data.arguments, and the answer goes to result.
                val storage = first as SecureStorage
                val pending = third as PendingCall
                val result = pending.result
                try {
                    val data = pending.call
                    when (data.method) {
                        "isDeviceSecure" -> result.success(storage.isDeviceSecure())

                        "isBiometricAvailable" -> {
                            var isAvailable = false
                            // From API 30 on, BiometricManager.canAuthenticate is consulted; below
                            // that, storage.isDeviceSecure() alone decides.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                val biometricManager = storage.context.getSystemService(BiometricManager::class.java)
                                if (biometricManager != null) {
                                    val authenticators =
                                        if (storage.options.strongBiometricsOnly) {
                                            BiometricManager.Authenticators.BIOMETRIC_STRONG
                                        } else {
                                            BiometricManager.Authenticators.BIOMETRIC_STRONG or
                                                    BiometricManager.Authenticators.DEVICE_CREDENTIAL
                                        }
                                    val status = biometricManager.canAuthenticate(authenticators)

                                    isAvailable = status == BiometricManager.BIOMETRIC_SUCCESS
                                    if (isAvailable) {
                                        // Even when biometrics can authenticate, the answer also
                                        // requires storage.isDeviceSecure().
                                        isAvailable = storage.isDeviceSecure()
                                    }
                                }
                            } else {
                                isAvailable = storage.isDeviceSecure()
                            }
                            result.success(isAvailable)
                        }

                        "delete" -> {
                            // prefixedKey derives the stored key from the call's arguments; read,
                            // write, delete and containsKey all use it.
                            val rawKey = StorageKeys.prefixedKey(storage, data)
                            val editor = storage.preferences.edit()
                            editor.remove(rawKey)
                            // apply is asynchronous, so success is reported before the removal
                            // reaches disk.
                            editor.apply()
                            result.success(null)
                        }

                        "deleteAll" -> {
                            storage.deleteAll()
                            result.success(null)
                        }

                        "read" -> {
                            val rawKey = StorageKeys.prefixedKey(storage, data)
                            // A key that is absent answers null directly, without calling
                            // storage.withCipher.
                            if (storage.preferences.contains(rawKey)) {
                                val readCallback = ReplyCallback(this, 1)
                                // storage.withCipher supplies a cipher to a kind 2 task, which decodes the
                                // value and answers through readCallback.
                                storage.withCipher(StorageTask(storage, readCallback, rawKey, 2), false)
                            } else {
                                result.success(null)
                            }
                        }

                        "write" -> {
                            val key = StorageKeys.prefixedKey(storage, data)
                            // A null or missing "value" argument is answered with the error code
                            // "null" and nothing is written.
                            val value = (data.arguments as Map<*, *>)["value"] as String?
                            if (value != null) {
                                val writeCallback = ReplyCallback(this, 0)
                                storage.withCipher(StorageStep(storage, key, value, writeCallback, 15, false), false)
                            } else {
                                result.error("null", null, null)
                            }
                        }

                        "containsKey" -> {
                            val rawKey = StorageKeys.prefixedKey(storage, data)
                            result.success(storage.preferences.contains(rawKey))
                        }

                        "readAll" -> {
                            val readAllCallback = ReplyCallback(this, 2)
                            // readAll and write are also routed through storage.withCipher, so they run
                            // only once a cipher is available.
                            storage.withCipher(ReadAllTask(storage, readAllCallback), false)
                        }

                        else -> result.notImplemented()
                    }
                } catch (error: Throwable) {
                    // Fatal VM errors propagate; everything else is handled by the reset-or-report
                    // logic below.
                    if (error is VirtualMachineError) {
                        throw error
                    }

                    // When the options' resetOnError flag is set, any failure wipes all data through
                    // storage.deleteAll and reports success with a message instead of the error. If the
                    // wipe itself fails, that failure goes to pending.fail.
                    if ((second as StorageOptions).resetOnError) {
                        try {
                            storage.deleteAll()
                            result.success("Data has been reset")
                        } catch (resetError: Throwable) {
                            pending.fail(resetError)
                        }
                    } else {
                        pending.fail(error)
                    }
                }
            }
        }
    }

    /**
     * Failure path. Each kind forwards the error to the same target that onSuccess would have resumed.
     */
    override fun onError(e: Exception) {
        when (kind) {
            1 -> {
                // kind 1 wraps the error in a cancellation message before handing it to the
                // migration callback.
                Log.e("FlutterSecureStorage", "Second biometric authentication failed for migration", e)
                (third as MigrationRequest).callback.onError(Exception("Migration cancelled: Second biometric authentication failed", e))
            }
            // kinds 3 and 4 pass the error on to the next method call unchanged, and kind 2 to its
            // read callback.
            2 -> (first as ReplyCallback).onError(e)
            3 -> (second as StorageTask).onError(e)
            4 -> (second as StorageTask).onError(e)
            5 -> {
                Log.e("FlutterSecureStorage", "Authentication failed while relocating biometric app key (new location)", e)
                ((third as StorageStep).callback as StorageTask).onError(e)
            }
            6 -> (first as StorageCallback).onError(e)
            else -> (third as PendingCall).fail(e)
        }
    }

    /** Builds a [TransportContext] from the collected properties, failing if a required one is missing. */
    fun build(): TransportContext {
        // Missing names build up with a leading space each, e.g. when both are null the message is
        // "Missing required properties: backendName priority". second is optional and may be null.
        var missing = if (first == null) " backendName" else ""
        if (third == null) {
            missing = missing + " priority"
        }
        if (missing.isEmpty()) {
            return TransportContext(first as String, second as ByteArray?, third as Priority)
        }
        throw IllegalStateException("Missing required properties:" + missing)
    }

    /** Creates a [TransportRuntime] from the provided dependencies. */
    override fun get(): Any {
        val eventClock = Clock(24)
        val uptimeClock = Clock(23)
        // Each dependency is fetched through get() when this method runs, so each call builds a
        // new TransportRuntime from whatever the providers return.
        val scheduler = (first as Provider<*>).get() as Scheduler
        val uploader = (second as Provider<*>).get() as Uploader
        val initializer = (third as StorageStep).get() as StorageStep
        return TransportRuntime(eventClock, uptimeClock, scheduler, uploader, initializer)
    }

    fun getTransport(encoding: Encoding, transformer: Transformer): TransportImpl {
        // first holds the supported encodings; an encoding outside that set throws before any
        // transport is built.
        val all = first as Set<*>
        if (!all.contains(encoding)) {
            throw IllegalArgumentException("%s is not supported byt this factory. Supported encodings are: %s.".format(encoding, all))
        }
        return TransportImpl(second as TransportContext, encoding, transformer, third as TransportRuntime)
    }

    /**
     * Opens [url] in a custom tab when requested and all headers are supported by custom tabs,
     * otherwise in the in-app WebView.
     */
    fun openUrl(url: String, useCustomTabs: Boolean, webViewOptions: WebViewOptions, browserOptions: BrowserOptions): Boolean {
        // The caller's headers are turned into a Bundle used by both the custom tab and the
        // WebView paths.
        val headers = webViewOptions.headers
        // Throws when no Activity is attached, before any intent is built.
        if (third == null) {
            throw NoActivityException()
        }
        val headersBundle = toBundle(headers)
        if (useCustomTabs) {
            // A custom tab is used only if every header name is one of the four allowed ones,
            // compared in lowercase under Locale.US. For example, headers {"Accept",
            // "Authorization"} fall back to the WebView.
            var canBuildCustomTabsIntent = true
            for (key in headers.keys) {
                val lowerKey = key.lowercase(Locale.US)
                if (lowerKey == "accept" || lowerKey == "content-language" ||
                    lowerKey == "content-type" || lowerKey == "accept-language") continue
                canBuildCustomTabsIntent = false
                break
            }
            if (canBuildCustomTabsIntent) {
                val uri = Uri.parse(url)
                val context: Context = third as Activity
                val intent = Intent(Intent.ACTION_VIEW)
                // 1 shows the title in the custom tab and 0 hides it.
                intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", if (browserOptions.showTitle) 1 else 0)
                // A fresh intent never has the session extra, so a null session binder is always
                // added; the presence of this extra is what marks the intent as a custom tabs
                // intent.
                if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                    val sessionBundle = Bundle()
                    sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null)
                    intent.putExtras(sessionBundle)
                }
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
                intent.putExtras(Bundle())
                intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)

                // The default Accept-Language is the first adjusted default locale's tag, e.g.
                // "en-US", and it is added only when no such header is already present.
                val locales = LocaleList.getAdjustedDefault()
                val languageTag = if (locales.size() > 0) locales.get(0).toLanguageTag() else null
                if (!TextUtils.isEmpty(languageTag)) {
                    val browserHeaders = if (intent.hasExtra(Browser.EXTRA_HEADERS)) {
                        intent.getBundleExtra(Browser.EXTRA_HEADERS)!!
                    } else {
                        Bundle()
                    }
                    if (!browserHeaders.containsKey("Accept-Language")) {
                        browserHeaders.putString("Accept-Language", languageTag)
                        intent.putExtra(Browser.EXTRA_HEADERS, browserHeaders)
                    }
                }

                // API 34 and above adds ActivityOptions through CustomTabsApi34Helper, and API 36 and above also
                // through CustomTabsApi36Helper. Below 34, startOptions stays null.
                val sdk = Build.VERSION.SDK_INT
                var activityOptions: ActivityOptions? = null
                if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    activityOptions = ActivityOptions.makeBasic()
                    CustomTabsApi34Helper.disableShareIdentity(activityOptions)
                }
                if (sdk >= 36) {
                    if (activityOptions == null) {
                        activityOptions = ActivityOptions.makeBasic()
                    }
                    CustomTabsApi36Helper.setBackgroundInteractionEnabled(activityOptions,
                        !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false))
                }
                val startOptions = activityOptions?.toBundle()
                intent.putExtra(Browser.EXTRA_HEADERS, headersBundle)
                try {
                    intent.data = uri
                    // If no activity handles the intent, the ActivityNotFoundException is
                    // swallowed and the WebView path below runs.
                    context.startActivity(intent, startOptions)
                    return true
                } catch (e: ActivityNotFoundException) {
                    // continue to default webView
                }
            }
        }
        // Also reached when custom tabs are not requested or the headers rule them out.
        val activity = third as Activity
        val intent = Intent(activity, WebViewActivity::class.java)
            .putExtra("url", url)
            .putExtra("enableJavaScript", webViewOptions.enableJavaScript)
            .putExtra("enableDomStorage", webViewOptions.enableDomStorage)
            .putExtra(Browser.EXTRA_HEADERS, headersBundle)
        // Returns false only when WebViewActivity cannot be started.
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /** Returns true if a custom-tabs-capable browser package is installed. */
    fun hasCustomTabsPackage(): Boolean {
        val context = first as Context
        val packages: List<String>? = Collections.emptyList()
        val packageManager = context.packageManager
        // The candidate list starts empty; the default browser is put at the front when one
        // resolves.
        var candidates: List<String> = packages ?: ArrayList()
        val defaultBrowser = packageManager.resolveActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
            0
        )
        if (defaultBrowser != null) {
            val packageName = defaultBrowser.activityInfo.packageName
            val withDefault = ArrayList<String>(candidates.size + 1)
            withDefault.add(packageName)
            if (packages != null) {
                withDefault.addAll(packages)
            }
            candidates = withDefault
        }
        // A candidate qualifies if it exposes the custom tabs service action, and the first match
        // stops the search.
        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
        var found: String? = null
        for (candidate in candidates) {
            serviceIntent.setPackage(candidate)
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                found = candidate
                break
            }
        }
        // From API 30 on, package visibility rules can hide browsers, so the warning is logged
        // only there.
        if (found == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.w("CustomTabsClient",
                "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName.")
        }
        return found != null
    }
}
