/*
 * Adapts many callback, messenger and helper interfaces through one class whose behaviour depends
 * on two fields: the wrapped `target`, which each method casts to the type it needs, and the
 * integer `kind`, which `then`, `onAdLoaded` and `handleResponse` switch on. Messenger calls are
 * forwarded to a MessageChannel, plugin calls drive click sounds, haptics, system UI overlays and
 * clipboard reads, and controller calls create, touch, focus, re-direct and dispose embedded
 * platform views by id. A group of methods keeps a SQLite "events" table as a queue: `enqueue`
 * inserts and prunes, `getHead` peeks at the row with the lowest _id, and `removeHead` deletes it.
 * Calling a method whose cast does not match the current `target` throws ClassCastException.
 */
package app.platform

import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup

import adcache.AdRegistry

import ads.AdLoadCallback
import ads.AdRequest

import adunits.LoadedAdUnit

import billing.BillingError
import billing.PigeonCodec
import billing.PurchasesResult
import billing.ReplyHandler
import billing.ResultCallback
import billing.Translator
import billing.VoidResult

import billingclient.BillingResult
import billingclient.PurchasesUpdatedListener

import callbacks.CallbackApi

import channels.BasicChannel

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzaij
import com.google.android.gms.internal.firebase_auth_api.zzaip
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.internal.GenericIdpActivity

import compat.TaskResults

import crashlytics.AnalyticsEventLogger

import dart.MessageChannel

import embedding.MotionEventId
import embedding.ViewLog

import encoders.JsonEncoderConfig
import encoders.JsonEncoderContext

import holders.ViewHolder

import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.PlatformPlugin
import io.flutter.plugin.platform.PlatformViewFactory
import io.flutter.plugin.platform.PlatformViewsController2

import java.io.FileNotFoundException
import java.io.IOException
import java.io.StringWriter
import java.io.Writer
import java.lang.reflect.Field
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Executors

import localization.Localizer

import measurement.AnalyticsConnectorImpl

import messaging.BinaryMessenger
import messaging.BinaryReply
import messaging.JsonMessageCodec
import messaging.MessageHandler
import messaging.TaskQueue

import org.json.JSONException
import org.json.JSONObject

import recaptcha.RecaptchaCall

import referrer.ReferrerCallback

import rewarded.RewardHolder
import rewarded.RewardedAdUnit

import runnables.DispatchRunnable
import runnables.MessageRunnable

import systemchannels.PlatformViewCreationRequest
import systemchannels.PlatformViewTouch
import systemchannels.SystemUiOverlay

import taskqueue.TaskQueueOptions

import text.Strings

import tracking.DatabaseHelper
import tracking.ErrorLogger
import tracking.LogHolder
import tracking.RemoteConfigData
import tracking.RemoteConfigListener
import tracking.RemoteConfigManager
import tracking.ResponseContext
import tracking.ResponseHandler
import tracking.StringUtils

/**
 * The only state is `target` and `kind`; no method shown here reassigns either field, so one
 * instance keeps the role chosen at construction. The secondary constructors fix `kind` (22, 11,
 * 21) and store their argument as `target`. None of those three values is named by a branch of any
 * `when` in this class, so such instances take the `else` branch of `then`, `onAdLoaded` and
 * `handleResponse`.
 */
class PlatformCallbacks(
    @JvmField var target: Any?,
    @JvmField var kind: Int
) :
    Continuation<Any?, Any?>,
    AnalyticsEventLogger,
    SuccessContinuation<Void?, Boolean>,
    ResponseHandler,
    ReferrerCallback,
    AdLoadCallback,
    OnUserEarnedRewardListener,
    BinaryMessenger,
    VoidResult,
    PurchasesUpdatedListener {

    /**
     * Stores a new BasicChannel on "flutter/keyevent" with the JSON codec and no task queue as
     * `target`, not the messenger it was given.
     */
    constructor(messenger: BinaryMessenger) :
        this(BasicChannel(messenger, "flutter/keyevent", JsonMessageCodec.INSTANCE, null), 22)

    /**
     * Uses `kind` 11, so the instance falls into the `else` branches of the kind-based methods.
     */
    constructor(holder: ViewHolder) : this(holder, 11)

    /**
     * Uses `kind` 21, so the instance falls into the `else` branches of the kind-based methods.
     */
    constructor(messageChannel: MessageChannel) : this(messageChannel, 21)

    /**
     * Forwards the handler and task queue unchanged to the wrapped channel.
     */
    override fun setMessageHandler(
        path: String?,
        handler: MessageHandler?,
        taskQueue: TaskQueue?
    ) {
        (target as MessageChannel).setMessageHandler(path, handler, taskQueue)
    }

    /**
     * Registers with a null task queue, leaving the choice of thread to the wrapped channel.
     */
    override fun setMessageHandler(path: String?, handler: MessageHandler?) {
        (target as MessageChannel).setMessageHandler(path, handler, null)
    }

    /**
     * Passes the reply through as is; a null reply is forwarded unchanged.
     */
    override fun sendBinaryMessage(path: String?, buffer: ByteBuffer?, reply: BinaryReply?) {
        (target as MessageChannel).sendBinaryMessage(path, buffer, reply)
    }

    /**
     * Sends with a null reply, so any answer from the other side is not delivered here.
     */
    override fun sendBinaryMessageNoReply(path: String?, buffer: ByteBuffer?) {
        (target as MessageChannel).sendBinaryMessage(path, buffer, null)
    }

    /**
     * Delegates queue creation entirely to the wrapped channel with the caller's options.
     */
    fun makeBackgroundTaskQueue(options: TaskQueueOptions): TaskQueue? {
        return (target as MessageChannel).makeBackgroundTaskQueue(options)
    }

    /**
     * Uses a freshly built, default TaskQueueOptions for each call.
     */
    override fun makeBackgroundTaskQueue(): TaskQueue? {
        return makeBackgroundTaskQueue(TaskQueueOptions())
    }

    /**
     * The value is copied only when the key is present; a key that maps to null passes the check
     * and then makes `!!` throw NullPointerException. A null map or a map without the key leaves
     * the referrer unchanged.
     */
    override fun setReferrer(map: HashMap<Any?, Any?>?) {
        if (map != null && map.containsKey("dt_referrer")) {
            (target as ResponseContext).referrer = map["dt_referrer"]!!.toString()
        }
    }

    /**
     * Forwards the bundle to the connector under a fixed origin and event name; the bundle itself
     * is passed unchanged, even if null.
     */
    override fun logEvent(bundle: Bundle?) {
        (target as AnalyticsConnectorImpl).logEvent("clx", "_ae", bundle)
    }

    /**
     * Only logs the disconnection; nothing here retries or reconnects the billing service.
     */
    override fun onBillingDisconnected(result: BillingError?) {
        Log.e("IN_APP_PURCHASE", "onBillingServiceDisconnected handler error: $result")
    }

    /**
     * Only sound type 1 plays a click on the activity's decor view; every other value is silently
     * ignored.
     */
    fun playSoundClick(soundType: Int) {
        val plugin = target as PlatformPlugin
        if (soundType == 1) {
            plugin.activity.window.decorView.playSoundEffect(SoundEffectConstants.CLICK)
        }
    }

    /**
     * Feedback goes through the activity's decor view; values 1 to 5 map to the listed constants,
     * and any value outside 0 to 5 does nothing.
     */
    fun performHapticFeedback(feedbackType: Int) {
        val view: View = (target as PlatformPlugin).activity.window.decorView
        when (feedbackType) {
            // 0 stands for a missing feedback type.
            0 -> throw NullPointerException()
            1 -> view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            2 -> view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            3 -> view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            4 -> view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            5 -> view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        }
    }

    /**
     * Chooses a fixed overlay value for modes 1 to 4 and writes it into the plugin before asking
     * it to apply it. Mode 1 keeps the starting value, modes 2 and 3 replace it, and mode 4 is
     * used only on Android Q (API 29) or later. Any other mode, or mode 4 on an older release,
     * returns before the plugin is touched, so the current overlays stay as they are.
     */
    fun setSystemUiMode(mode: Int) {
        val plugin = target as PlatformPlugin
        var newMode = 1798
        if (mode != 1) {
            if (mode == 2) {
                newMode = 3846
            } else if (mode == 3) {
                newMode = 5894
            } else if (mode != 4 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return
            } else {
                newMode = 1792
            }
        }
        // The new value is stored before updateSystemUiOverlays() is called, so it reads that value.
        plugin.mEnabledOverlays = newMode
        plugin.updateSystemUiOverlays()
    }

    /**
     * The start value depends only on whether the list is empty; each listed overlay then clears
     * bits from it. Ordinal 0 clears the fullscreen flag and ordinal 1 clears both
     * navigation-hiding flags, while other ordinals are ignored. Clearing a bit twice has no
     * further effect, so repeated entries change nothing.
     */
    fun setSystemUiFlags(flags: ArrayList<*>) {
        val plugin = target as PlatformPlugin
        val defaultSystemUiVisibility =
            if (flags.size == 0) {
                5894
            } else {
                1798
            }
        var flagSet = defaultSystemUiVisibility
        for (i in flags.indices) {
            when ((flags[i] as SystemUiOverlay).ordinal) {
                0 -> flagSet = flagSet and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()

                1 -> {
                    flagSet = flagSet and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv()
                    flagSet = flagSet and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                }
            }
        }
        // The computed value is stored before `updateSystemUiOverlays()` runs, so the plugin
        // applies the new flags.
        plugin.mEnabledOverlays = flagSet
        plugin.updateSystemUiOverlays()
    }

    /**
     * Reads only the first item of the primary clip and only for content formats 0 and 1. Plain
     * text is returned directly; failing that, a `content:` URI is checked for readability as text
     * and then coerced to text.
     */
    fun getClipboardText(contentFormat: Int): CharSequence? {
        val activity = (target as PlatformPlugin).activity
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // If the clipboard doesn't have anything, return null.
        if (!clipboard.hasPrimaryClip()) {
            return null
        }
        var coercedText: CharSequence? = null
        try {
            val clipData = clipboard.primaryClip
            // A missing clip or any other format yields null before any item is read.
            if (clipData == null
                || contentFormat != 0
                && contentFormat != 1
            ) {
                return null
            }

            val clip = clipData.getItemAt(0)
            if (clip.text != null) {
                return clip.text
            }
            val uri : Uri? = clip.uri
            if (uri == null) {
                Log.w(
                    "PlatformPlugin",
                    "Clipboard item contained no textual content nor a URI to retrieve it from."
                )
                return null
            }
            val scheme = uri.scheme
            // A URI without a scheme also fails this comparison, because the nullable `equals`
            // returns false for a null receiver, so it is logged and yields null.
            if (!scheme.equals("content")) {
                Log.w(
                    "PlatformPlugin",
                    "Clipboard item contains a Uri with scheme '$scheme'that is unhandled."
                )
                return null
            }

            // Try obtaining a string from the content URI.
            val resolver = activity.contentResolver
            val afd = resolver.openTypedAssetFileDescriptor(uri, "text/*", null)
            // Coerce the data to text.
            coercedText = clip.coerceToText(activity)
            // The descriptor is only used for that check and is closed after coercion; an
            // IOException from `close()` is caught below.
            if (afd != null) {
                afd.close()
            }
            return coercedText
        } catch (e: SecurityException) {
            Log.w(
                "PlatformPlugin",
                """Attempted to get clipboard data that requires additional permission(s).
See the exception details for which permission(s) are required, and consider adding them to your Android Manifest as described in:
https://developer.android.com/guide/topics/permissions/overview""",
                e
            )
        } catch (e: FileNotFoundException) {
            Log.w("PlatformPlugin", "Clipboard text was unable to be received from content URI.")
        } catch (e: IOException) {
            Log.w(
                "PlatformPlugin",
                "Failed to close AssetFileDescriptor while trying to read text from URI.",
                e
            )
            // When only closing the descriptor failed, the text has already been read.
            return coercedText
        }
        return null
    }

    /**
     * Each kind maps a completed task to a result in a different way. Kind 0 rebuilds the target
     * URI, kind 1 calls the target with a token, and every other kind turns a response into a task
     * carrying the secret.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            0 -> {
                val uri = target as Uri
                GenericIdpActivity.v
                val builder = uri.buildUpon()
                if (task.isSuccessful) {
                    TaskResults.consume(task.result)
                    throw NullPointerException()
                }
                // On failure only the error is logged and the target URI is returned as rebuilt
                // from its own builder, without any token parameter.
                Log.e(
                    "GenericIdpActivity",
                    "Unexpected error getting App Check token: " + task.exception?.message
                )
                return builder.build()
            }
            1 -> {
                if (task.isSuccessful) {
                    // On success the task result must be a String; any other type throws
                    // ClassCastException here.
                    return (target as RecaptchaCall).callWithToken(task.result as String)
                } else {
                    val exception = Preconditions.checkNotNull(task.exception)
                    Log.e(
                        "RecaptchaCallWrapper",
                        "Failed to get Recaptcha token, error - " + exception.message + "\n\n Failing open with a fake token."
                    )
                    // On failure the call still proceeds, with the literal "NO_RECAPTCHA" in place
                    // of a token, so callers always get the target's result rather than a failure.
                    return (target as RecaptchaCall).callWithToken("NO_RECAPTCHA")
                }
            }
            else -> {
                // A failed task is re-wrapped as a failed task carrying the same exception, so
                // callers see the original cause.
                if (!task.isSuccessful) {
                    val exception = Preconditions.checkNotNull(task.exception)
                    return Tasks.forException<Any?>(exception)
                } else {
                    val response = task.result as zzaij
                    // Only `zzaip` responses are accepted; any other `zzaij` subtype is rejected
                    // with its class name in the message.
                    if (response !is zzaip) {
                        throw IllegalArgumentException(
                            Strings.concat(
                                "Response should be an instance of StartTotpMfaEnrollmentResponse but was ",
                                response.javaClass.name, "."
                            )
                        )
                    } else {
                        // Three of the six response fields go through `checkNotEmpty`, which
                        // throws IllegalArgumentException for null or empty strings; the other
                        // three are passed unchecked, and `target` supplies the auth instance.
                        return Tasks.forResult(
                            TotpSecret(
                                Preconditions.checkNotEmpty(response.zzf()),
                                Preconditions.checkNotEmpty(response.zze()),
                                response.zzc(),
                                response.zzb(),
                                response.zzd(),
                                Preconditions.checkNotEmpty(response.zza()),
                                target as FirebaseAuth
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Ignores its input and always returns an already completed task holding true.
     */
    override fun then(result: Void?): Task<Boolean> {
        return Tasks.forResult(true)
    }

    /**
     * Deliberately does nothing when the void result succeeds.
     */
    override fun success() {
    }

    /**
     * Converts the billing result and the purchases into messages, wraps both in one
     * PurchasesResult, and sends it as a one-element list. The channel name is the fixed base name
     * followed by the API's `channelSuffix`, so instances with different suffixes use different
     * channels. The reply is routed to a ResultCallback built on this instance.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Any?>?) {
        val resultMessage = Translator.fromBillingResult(billingResult)
        val purchaseMessages = Translator.fromPurchasesList(purchases)
        val api = target as CallbackApi
        val response = PurchasesResult()
        response.setBillingResult(resultMessage)
        response.setPurchases(purchaseMessages)
        val replyCallback = ResultCallback(this, 5)
        val channelName =
            "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.onPurchasesUpdated" +
                api.channelSuffix
        BasicChannel(api.messenger, channelName, PigeonCodec.INSTANCE, null)
            .send(
                ArrayList<Any?>(Collections.singletonList(response)),
                ReplyHandler(replyCallback, channelName, 0)
            )
    }

    /**
     * Kind 16 stores the holder's ad as a LoadedAdUnit and every other kind as a RewardedAdUnit;
     * in both cases the ad is stored under the key of the holder's request. A cast that does not
     * match the ad's real type throws.
     */
    override fun onAdLoaded() {
        when (kind) {
            16 -> {
                (target as ViewHolder).let {
                    (it.registry as AdRegistry).loadedAds.put((it.request as AdRequest).key, it.ad as LoadedAdUnit)
                }
            }

            else -> {
                (target as ViewHolder).let {
                    (it.registry as AdRegistry).loadedAds.put((it.request as AdRequest).key, it.ad as RewardedAdUnit)
                }
            }
        }
    }

    /**
     * The reward item is ignored; only the holder's callback is notified.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        (target as RewardHolder).callback.onUserEarnedReward()
    }

    /// Fetches current head but leaves it in the DB as a "right of first refusal". If the consumer
    /// is able to successfully send this head, it should clear it.
    @Throws(IOException::class)
    fun getHead(): String? {
        // `value` stays null unless a row with the minimum id is found.
        var value: String? = null
        var db: SQLiteDatabase? = null
        var cursor: Cursor? = null
        try {
            // Each call opens the database and closes it in `finally`, so nothing stays open
            // between calls.
            db = (target as DatabaseHelper).readableDatabase
            val id: Long = getMinId(db)
            cursor = db.query(
                "events", arrayOf(
                    "value"
                ),
                "_id = ?", arrayOf(
                    java.lang.Long.toString(id)
                ), null, null, null
            )
            // The result of `moveToFirst()` is not checked; the row count below guards the read
            // instead.
            cursor.moveToFirst()
            if (cursor.getCount() != 0) {
                value = cursor.getString(0)
            }
            LogHolder.logger.logFormat(
                "getHead() _id = %d, value = %s",
                id,
                value
            )
            // The row is only read, never deleted; `removeHead` deletes it.
            return value
        } catch (e: SQLException) {
            // SQL failures are re-thrown as IOException, so callers handle a single exception
            // type.
            throw IOException(e)
        } finally {
            if (cursor != null) {
                cursor.close()
            }
            if (db != null) {
                db.close()
            }
        }
    }

    /**
     * With a null tag the app's own context is used; otherwise a copy of its configuration gets
     * the requested locale, so the shared configuration is left unchanged. For example, a tag for
     * another language makes the lookup return that language's translation when one exists.
     */
    fun getLocalizedString(key: String?, localeTag: String?): String? {
        val localizer = target as Localizer
        var localContext: Context = localizer.context
        if (localeTag != null) {
            val locale = Localizer.localeFromString(localeTag)
            val configuration = Configuration(localizer.context.resources.configuration)
            configuration.setLocale(locale)
            localContext = localizer.context.createConfigurationContext(configuration)
        }
        // The package name comes from the base context, which belongs to the same package as the
        // localized context.
        val packageName = localizer.context.packageName
        val identifier = localContext.resources.getIdentifier(key, "string", packageName)
        // `getIdentifier` returns 0 when no string resource has that name, which yields null
        // rather than an exception.
        return if (identifier != 0) localContext.resources.getString(identifier) else null
    }

    /**
     * Starts a new thread for each call, so several calls may run at the same time and finish in
     * any order.
     */
    fun runInBackground(method: Int, channel: String?, payload: String?) {
        Thread(
            MessageRunnable(
                this,
                method,
                channel,
                payload
            )
        ).start()
    }

    /**
     * Decides per kind whether a server response counts as handled. Kind 9 parses and stores a
     * configuration, kind 10 accepts only status 200, and every other kind accepts 413, or 200
     * with a JSON "status" of "ok".
     */
    override fun handleResponse(
        responseContext: ResponseContext?,
        statusCode: Int,
        response: String?
    ): Boolean {
        when (kind) {
            9 -> {
                // An empty body, or any status other than 200, is logged as invalid and gives
                // false.
                if (statusCode == 200 && !StringUtils.isEmpty(response)) {
                    try {
                        val json = JSONObject(response)
                        val configData = RemoteConfigData(json)
                        val manager = RemoteConfigManager.getInstance()
                        // Errors while storing or applying the configuration are only logged; the
                        // listener still runs and the method still returns true.
                        try {
                            manager.config = configData
                            RemoteConfigManager.applyConfig(configData, responseContext)
                            RemoteConfigManager.updateFetchTime(-1L)
                        } catch (e: Throwable) {
                            RemoteConfigManager.logger.logError(
                                "failed to handle config on success: " + StringUtils.stackTrace(e)
                            )
                        }
                        val listener = target as RemoteConfigListener
                        // The listener runs on a fresh single-thread executor, so this method
                        // returns true before the listener has finished. The executor is shut
                        // down at once, so its thread ends when the listener has run.
                        Executors.newSingleThreadExecutor().apply {
                            execute(DispatchRunnable(28, listener, responseContext))
                            shutdown()
                        }
                        return true
                    } catch (e: JSONException) {
                        RemoteConfigListener.logger.logError(StringUtils.stackTrace(e))
                        RemoteConfigManager.getInstance()
                        val trace = StringUtils.stackTrace(e)
                        RemoteConfigManager.logger.logError(trace)
                    }
                } else {
                    RemoteConfigManager.getInstance()
                    RemoteConfigManager.logger.logError("invalid remote config response")
                }
                return false
            }

            10 -> {
                return statusCode == 200
            }

            else -> {
                // Status 413 is treated as handled and returns true without reading the body. For
                // 200, `optString` defaults to "", so a body without "status" gives false; for
                // example, {"status":"OK"} gives true because case is ignored. Any other status
                // gives false.
                return if (statusCode != 413) {
                    if (statusCode == 200) {
                        try {
                            JSONObject(response).optString("status", "").equals(
                                "ok",
                                ignoreCase = true
                            )
                        } catch (e: JSONException) {
                            ErrorLogger.logger.logException(
                                "error in handle()",
                                e
                            )
                            false
                        }
                    } else {
                        false
                    }
                } else {
                    true
                }
            }
        }
    }

    @Throws(IOException::class)
    fun enqueue(observation: String?): Long {
        // Insert the observation.
        val values = ContentValues()
        values.put("value", observation)
        var db: SQLiteDatabase? = null
        try {
            db = (target as DatabaseHelper).writableDatabase
            val id: Long = db.insert("events", null, values)
            LogHolder.logger.log("insert() row = $id")

            // Prune the queue if necessary.
            val count: Long = getCount(db)
            // At most one row is removed per call, the one with the lowest _id; for example, a
            // count of 10001 after an insert drops back to 10000.
            if (count > 10000L) {
                LogHolder.logger.logFormat(
                    "Pruning Queue; current size = %d; max size = %d",
                    count, 10000
                )
                // `removeHead` leaves the database open, so this method still closes it in
                // `finally`.
                removeHead(db)
            }
            return id
        } catch (e: SQLException) {
            throw IOException(e)
        } finally {
            if (db != null) {
                db.close()
            }
        }
    }

    /**
     * IOExceptions are swallowed, so the result holds whatever was written before a failure and
     * may be partial or empty.
     */
    fun encodeToString(obj: Any?): String {
        val stringWriter = StringWriter()
        try {
            encode(obj, stringWriter)
        } catch (ignored: IOException) {
        }
        return stringWriter.toString()
    }

    @Throws(IOException::class)
    fun encode(obj: Any?, writer: Writer) {
        val config = target as JsonEncoderConfig
        // The encoders and the null-handling setting come from the config in `target`; the context
        // writes to the caller's writer.
        val context = JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues)
        context.add(obj)
        // `unnest()` runs before `flush()`, so the output is complete before buffered text is
        // pushed to the writer.
        context.unnest()
        context.jsonWriter.flush()
    }

    /**
     * Delegates the check to the native engine for each code point.
     */
    fun isEmoji(codePoint: Int): Boolean {
        return (target as FlutterJNI).isCodePointEmoji(codePoint)
    }

    /**
     * Delegates the check to the native engine for each code point.
     */
    fun isVariantSelector(codePoint: Int): Boolean {
        return (target as FlutterJNI).isCodePointVariantSelector(codePoint)
    }

    /**
     * Delivers a touch from Flutter to the embedded Android view with that id. Unknown ids, and
     * entries whose view is null, are logged and ignored before any tracked event is taken. The
     * nine coordinate values per pointer arrive in logical pixels; the last six of them are
     * multiplied by screen density, while orientation, pressure and size are copied unscaled. For
     * example, with density 2.0, an x of 10.5 becomes 21.0.
     */
    fun sendTouchEvent(touch: PlatformViewTouch) {
        val density = (target as PlatformViewsController2).context.resources.displayMetrics.density
        val viewId: Int = touch.viewId
        val view = (target as PlatformViewsController2).platformViews[viewId]
        if (view == null) {
            ViewLog.error("Sending touch to an unknown view with id: ", viewId, "PlatformViewsController2")
            return
        }
        val parentView = view.view
        if (parentView == null) {
            ViewLog.error("Sending touch to a null view with id: ", viewId, "PlatformViewsController2")
            return
        }
        val controller = target as PlatformViewsController2
        // A tracked event for this id, if present, is reused so that its original data is kept.
        var event = controller.motionEventTracker.pop(MotionEventId(touch.motionEventId))
        val coordsList = ArrayList<MotionEvent.PointerCoords>()
        for (rawCoords in touch.rawPointerCoords as List<List<*>>) {
            val coords = MotionEvent.PointerCoords()
            coords.orientation = (rawCoords[0] as Double).toFloat()
            coords.pressure = (rawCoords[1] as Double).toFloat()
            coords.size = (rawCoords[2] as Double).toFloat()
            val scale = density.toDouble()
            coords.toolMajor = ((rawCoords[3] as Double) * scale).toFloat()
            coords.toolMinor = ((rawCoords[4] as Double) * scale).toFloat()
            coords.touchMajor = ((rawCoords[5] as Double) * scale).toFloat()
            coords.touchMinor = ((rawCoords[6] as Double) * scale).toFloat()
            coords.x = ((rawCoords[7] as Double) * scale).toFloat()
            coords.y = ((rawCoords[8] as Double) * scale).toFloat()
            coordsList.add(coords)
        }
        val pointerCount = touch.pointerCount
        val pointerCoords = coordsList.toArray(arrayOfNulls<MotionEvent.PointerCoords>(pointerCount))
        if (event != null) {
            // A reused event is only shifted so that its first pointer sits at the new first
            // coordinate; other pointers and all other fields stay as they were.
            if (pointerCoords.size >= 1) {
                event.offsetLocation(pointerCoords[0]!!.x - event.x, pointerCoords[0]!!.y - event.y)
            }
        } else {
            // Without a tracked event, one is built from the raw properties (pointer id and tool
            // type) and the scaled coordinates.
            val propertiesList = ArrayList<MotionEvent.PointerProperties>()
            for (rawProperties in touch.rawPointerPropertiesList as List<List<*>>) {
                val properties = MotionEvent.PointerProperties()
                properties.id = rawProperties[0] as Int
                properties.toolType = rawProperties[1] as Int
                propertiesList.add(properties)
            }
            val pointerProperties = propertiesList.toArray(arrayOfNulls<MotionEvent.PointerProperties>(pointerCount))
            event = MotionEvent.obtain(
                touch.downTime.toLong(), touch.eventTime.toLong(), touch.action, touch.pointerCount,
                pointerProperties, pointerCoords,
                touch.metaState, touch.buttonState, touch.xPrecision, touch.yPrecision, touch.deviceId,
                touch.edgeFlags, touch.source, touch.flags
            )
        }
        parentView.dispatchTouchEvent(event)
    }

    /**
     * Looks up the factory for the view type and throws IllegalStateException if none is
     * registered. Creation parameters are decoded with the factory's codec only when bytes were
     * sent, otherwise null is passed. A view that is null also throws; otherwise the direction is
     * set, the view is stored under its id, and it is attached to the Flutter view when one is
     * present.
     */
    fun createPlatformView(request: PlatformViewCreationRequest) {
        val factory: PlatformViewFactory =
            (target as PlatformViewsController2).registry.viewFactories[request.viewType]
                ?: throw IllegalStateException("Trying to create a platform view of unregistered type: " + request.viewType)
        var createParams: Any? = null
        val createParamsByteBuffer = request.params
        if (createParamsByteBuffer != null) {
            val createArgsCodec = factory.createArgsCodec
            createParams = createArgsCodec.decodeMessage(createParamsByteBuffer)
        }
        val platformView = factory.create((target as PlatformViewsController2).context, request.viewId, createParams)
        val view = platformView.view
            ?: throw IllegalStateException("PlatformView#getView() returned null, but an Android view reference was expected.")
        view.setLayoutDirection(request.direction)
        (target as PlatformViewsController2).platformViews.put(request.viewId, platformView)
        val flutterView = (target as PlatformViewsController2).flutterView
        if (flutterView != null) {
            platformView.onFlutterViewAttached(flutterView)
        }
    }

    /**
     * Unknown ids, and entries whose view is null, are logged and ignored.
     */
    fun clearFocus(viewId: Int) {
        val view = (target as PlatformViewsController2).platformViews[viewId]
        if (view == null) {
            ViewLog.error(
                "Clearing focus on an unknown view with id: ",
                viewId,
                "PlatformViewsController2"
            )
            return
        }
        val embeddedView = view.view
        if (embeddedView == null) {
            ViewLog.error(
                "Clearing focus on a null view with id: ",
                viewId,
                "PlatformViewsController2"
            )
            return
        }
        embeddedView.clearFocus()
    }

    /**
     * Detaches the view from its parent, unregisters the id, then disposes it; the id is removed
     * before `dispose()`, so an exception there still leaves it unregistered. Such an exception is
     * logged so that the wrapper cleanup below still runs.
     */
    fun disposeView(viewId: Int) {
        val view = (target as PlatformViewsController2).platformViews[viewId]
        if (view == null) {
            ViewLog.error(
                "Disposing unknown platform view with id: ",
                viewId,
                "PlatformViewsController2"
            )
            return
        }
        if (view.view != null) {
            val embeddedView: View = view.view

            val parent = embeddedView.parent

            val container = parent as ViewGroup?
            container?.removeView(embeddedView)
        }
        (target as PlatformViewsController2).platformViews.remove(viewId)
        try {
            view.dispose()
        } catch (exception: RuntimeException) {
            Log.e("PlatformViewsController2", "Disposing platform view threw an exception", exception)
        }
        // The wrapper for this id, if any, is emptied, released, detached from its own parent and
        // then unregistered.
        val mutatorView = (target as PlatformViewsController2).platformViewParent[viewId]
        if (mutatorView != null) {
            mutatorView.removeAllViews()
            mutatorView.release()

            val parent = mutatorView.parent as ViewGroup?
            parent?.removeView(mutatorView)
            (target as PlatformViewsController2).platformViewParent.remove(viewId)
        }
    }

    /**
     * Unknown ids, and entries whose view is null, are logged and ignored.
     */
    fun setDirection(viewId: Int, direction: Int) {
        val view = (target as PlatformViewsController2).platformViews[viewId]
        if (view == null) {
            ViewLog.error(
                "Setting direction to an unknown view with id: ",
                viewId,
                "PlatformViewsController2"
            )
            return
        }
        val embeddedView = view.view
        if (embeddedView == null) {
            ViewLog.error(
                "Setting direction to a null view with id: ",
                viewId,
                "PlatformViewsController2"
            )
            return
        }
        embeddedView.setLayoutDirection(direction)
    }

    companion object {

        /// Clears the currently queued head.
        @JvmStatic
        @Throws(IOException::class)
        fun removeHead(db: SQLiteDatabase): String? {
            // Reads and deletes the row with the lowest _id, the same row `getHead` returns, and
            // returns its value. The caller owns the database, so only the cursor is closed here.
            var c: Cursor? = null
            try {
                val id: Long = getMinId(db)
                val selectionArgs = arrayOf(
                    java.lang.Long.toString(id)
                )
                c = db.query(
                    "events", arrayOf(
                        "value"
                    ),
                    "_id = ?", selectionArgs, null, null, null
                )
                c.moveToFirst()
                val rows: Int = c.getCount()
                // When no row has that id, nothing is deleted and null is returned.
                if (rows == 0) {
                    return null
                }
                val value = c.getString(c.getColumnIndex("value"))
                // The delete reuses the same selection arguments, so only the row that was just
                // read is removed.
                db.delete(
                    "events",
                    "_id = ?", selectionArgs
                )
                LogHolder.logger.logFormat("removeHead() _id = %d", id)
                return value
            } catch (e: SQLException) {
                throw IOException(e)
            } finally {
                if (c != null) {
                    c.close()
                }
            }
        }

        /// Reads the display listeners registered with the global display manager (before API 28).
        @JvmStatic
        fun extractDisplayListeners(manager: DisplayManager): ArrayList<DisplayManager.DisplayListener> {
            // From API 28 (P) on, an empty list is returned without any reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return ArrayList()
            }
            try {
                // Reads the manager's private global field, then that object's list of listener
                // delegates, through reflection.
                val globalField = DisplayManager::class.java.getDeclaredField("mGlobal")
                globalField.isAccessible = true
                val global = globalField.get(manager)
                val listenersField = global!!.javaClass.getDeclaredField("mDisplayListeners")
                listenersField.isAccessible = true
                val delegates = listenersField.get(global) as ArrayList<*>
                val listeners = ArrayList<DisplayManager.DisplayListener>()
                var listenerField: Field? = null
                for (delegate in delegates) {
                    // The `mListener` field is looked up once, on the first delegate, and reused
                    // for the rest; `getField` finds only public fields.
                    if (listenerField == null) {
                        listenerField = delegate!!.javaClass.getField("mListener")
                        listenerField.isAccessible = true
                    }
                    listeners.add(listenerField!!.get(delegate) as DisplayManager.DisplayListener)
                }
                return listeners
            } catch (e: NoSuchFieldException) {
                Log.w("DisplayListenerProxy", "Could not extract WebView's display listeners. $e")
                return ArrayList()
            } catch (e: IllegalAccessException) {
                Log.w("DisplayListenerProxy", "Could not extract WebView's display listeners. $e")
                return ArrayList()
            }
        }

        /// Returns the current count of pending observations.
        @JvmStatic
        @Throws(IOException::class)
        fun getCount(db: SQLiteDatabase): Long {
            var cursor: Cursor? = null
            try {
                // COUNT always returns exactly one row, so `moveToFirst()` always finds a value,
                // even for an empty table.
                cursor = db.rawQuery("SELECT COUNT(_id) FROM events", null)
                cursor.moveToFirst()
                val count: Long = cursor.getLong(0)
                LogHolder.logger.logFormat("getCount() = %d", count)
                return count
            } catch (e: SQLException) {
                throw IOException(e)
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
        }

        /// Returns the minimum ID from the queue.
        @JvmStatic
        @Throws(IOException::class)
        fun getMinId(db: SQLiteDatabase): Long {
            var cursor: Cursor? = null
            try {
                // Both `getHead` and `removeHead` use this value to choose their row.
                cursor = db.rawQuery("SELECT MIN(_id) FROM events", null)
                cursor.moveToFirst()
                val id: Long = cursor.getLong(0)
                LogHolder.logger.logFormat("getMinId() id = %d", id)
                return id
            } catch (e: SQLException) {
                throw IOException(e)
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
        }

        /// True for the digits 0-9, '#' and '*'.
        @JvmStatic
        fun isDialPadChar(codePoint: Int): Boolean {
            // For example, '5' (53) gives true, while '+' (43) gives false.
            return 48 <= codePoint && codePoint <= 57 || codePoint == 35 || codePoint == 42
        }
    }
}
