/*
 * A single-method call that takes a token string and returns a Task.
 */
package recaptcha

import com.google.android.gms.tasks.Task

/** The call that goes ahead with a reCAPTCHA token. */
fun interface RecaptchaCall {
    fun callWithToken(token: String): Task<*>
}
