/*
 * Checks PlatformCallbacks, which is built from a target object and an integer that picks the
 * callback it acts as: 0 with a Uri, 1 with a RecaptchaCall, 2 with FirebaseAuth, and 16 or the
 * one-argument form with ad holders. Every test gives then() a task that is already finished, from
 * Tasks.forResult or Tasks.forException, so results and exceptions can be read at once without
 * waiting.
 */
package app.platform

import adcache.AdRegistry
import ads.AdRequest
import adunits.LoadedAdUnit
import android.net.Uri
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.firebase_auth_api.zzaij
import com.google.android.gms.internal.firebase_auth_api.zzaip
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import holders.ViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import recaptcha.RecaptchaCall
import rewarded.RewardHolder
import rewarded.RewardedAdUnit

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    /**
     * The message "offline" is what the log assertions below look for, so changing it breaks them.
     */
    private val failure = IllegalStateException("offline")

    /**
     * Widens a finished, successful task to Task<Any?> so then() accepts a result of any type; the
     * cast is unchecked, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    private fun task(result: Any?): Task<Any?> = Tasks.forResult(result) as Task<Any?>

    @Test
    fun idpUriKeptWhenTokenFails() {
        val uri = Uri.parse("https://example.invalid/callback")
        assertEquals(uri, PlatformCallbacks(uri, 0).then(Tasks.forException(failure)))
        // single() fails on zero or on several entries, so the failed token must write exactly one
        // log line under this tag.
        assertEquals("Unexpected error getting App Check token: offline", ShadowLog.getLogsForTag("GenericIdpActivity").single().msg)
    }

    @Test
    fun recaptchaCallGetsTokenOrPlaceholder() {
        val call = PlatformCallbacks(RecaptchaCall { token -> Tasks.forResult("called with $token") }, 1)
        assertEquals("called with abc", (call.then(task("abc")) as Task<*>).result)
        // A failed token task still makes the call, with the literal NO_RECAPTCHA in place of a
        // token.
        assertEquals("called with NO_RECAPTCHA", (call.then(Tasks.forException(failure)) as Task<*>).result)
        assertTrue(ShadowLog.getLogsForTag("RecaptchaCallWrapper").single().msg.contains("offline"))
    }

    @Test
    fun totpEnrollmentGivesSecret() {
        val auth = FirebaseAuth()
        // The six constructor values must come back, in order, as the key, algorithm, code length,
        // interval, deadline and session of the TotpSecret.
        val secret = (PlatformCallbacks(auth, 2).then(task(zzaip("KEY", "SHA1", 6, 30, 99L, "session"))) as Task<*>).result as TotpSecret
        assertEquals(listOf("KEY", "SHA1", 6, 30, 99L, "session"), with(secret) {
            listOf(sharedSecretKey, hashAlgorithm, codeLength, codeIntervalSeconds, enrollmentCompletionDeadline, sessionInfo)
        })
        assertSame(auth, secret.auth)
    }

    @Test
    fun totpEnrollmentFailures() {
        val enroll = PlatformCallbacks(FirebaseAuth(), 2)
        val wrongType = object : zzaij {}
        val error = assertThrows(IllegalArgumentException::class.java) { enroll.then(task(wrongType)) }
        // The message must end with the class name of the response plus a period; here that is the
        // generated name of the anonymous object.
        assertTrue(error.message!!.endsWith(wrongType.javaClass.name + "."))
        assertThrows(IllegalArgumentException::class.java) { enroll.then(task(zzaip("KEY", "", 6, 30, 99L, "session"))) }
        // A failed task passes through with the very same exception object.
        assertSame(failure, (enroll.then(Tasks.forException(failure)) as Task<*>).exception)
    }

    @Test
    fun voidResultMapsToTrue() {
        assertEquals(true, PlatformCallbacks(null, 0).then(null as Void?).result)
    }

    @Test
    fun loadedAdsKeptByKind() {
        val registry = AdRegistry()
        val banner = LoadedAdUnit()
        val rewarded = RewardedAdUnit()
        PlatformCallbacks(ViewHolder(registry, AdRequest("banner"), banner), 16).onAdLoaded()
        PlatformCallbacks(ViewHolder(registry, AdRequest("reward"), rewarded)).onAdLoaded()
        // Loaded units are stored under the request's string, so "banner" and "reward" each map to
        // their own unit.
        assertEquals(mapOf("banner" to banner, "reward" to rewarded), registry.loadedAds)
        // Kind 16 needs a LoadedAdUnit and the one-argument form needs a RewardedAdUnit; a swapped
        // unit throws ClassCastException.
        assertThrows(ClassCastException::class.java) { PlatformCallbacks(ViewHolder(registry, AdRequest("x"), rewarded), 16).onAdLoaded() }
        assertThrows(ClassCastException::class.java) { PlatformCallbacks(ViewHolder(registry, AdRequest("x"), banner)).onAdLoaded() }
    }

    @Test
    fun earnedRewardReachesCallback() {
        var earned = 0
        PlatformCallbacks(RewardHolder { earned++ }, 0).onUserEarnedReward(object : RewardItem {})
        assertEquals(1, earned)
    }
}
