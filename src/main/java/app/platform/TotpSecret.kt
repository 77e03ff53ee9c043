package app.platform

import com.google.firebase.auth.FirebaseAuth

/** The secret of a TOTP enrollment that has been started. */
class TotpSecret(
    val sharedSecretKey: String,
    val hashAlgorithm: String,
    val codeLength: Int,
    val codeIntervalSeconds: Int,
    val enrollmentCompletionDeadline: Long,
    val sessionInfo: String,
    val auth: FirebaseAuth
)
