// Stand-in for the sign-in service's response to starting a TOTP enrollment.
package com.google.android.gms.internal.firebase_auth_api

class zzaip(
    private val sharedSecretKey: String?,
    private val hashAlgorithm: String?,
    private val codeLength: Int,
    private val codeIntervalSeconds: Int,
    private val enrollmentCompletionDeadline: Long,
    private val sessionInfo: String?
) : zzaij {
    fun zzf(): String? = sharedSecretKey
    fun zze(): String? = hashAlgorithm
    fun zzc(): Int = codeLength
    fun zzb(): Int = codeIntervalSeconds
    fun zzd(): Long = enrollmentCompletionDeadline
    fun zza(): String? = sessionInfo
}
