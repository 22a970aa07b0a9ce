package com.lanlalin.login.view.fragment.safety.email

import android.content.Context
import android.os.SystemClock
import com.lanlalin.common.base.app.BaseApplication

/**
 * Keeps apart the codes mailed for one purpose: after a code is sent under a key (a prefix, plus
 * the email for the per-address prefixes), no new one is asked for until COOLDOWN_MS have passed.
 * The send times are kept in SharedPreferences, so leaving the page or the app does not reset them.
 */
object EmailCodeLimiter {
    const val COOLDOWN_MS = 60_000L

    private fun prefs() = BaseApplication.getContext().getSharedPreferences("email_code_limiter", Context.MODE_PRIVATE)

    /** What is left of the key's cooldown in ms; 0 when it is free. */
    fun remainingTime(keyPrefix: String, email: String = ""): Long {
        val key = keyPrefix + email
        if (!prefs().contains(key)) return 0
        // A send time ahead of the clock (the device restarted since) counts as expired.
        val passed = SystemClock.elapsedRealtime() - prefs().getLong(key, 0)
        return if (passed in 0 until COOLDOWN_MS) COOLDOWN_MS - passed else 0
    }

    /** True while a code sent under the key is still in its cooldown. */
    fun isLimited(keyPrefix: String, email: String = "") = remainingTime(keyPrefix, email) > 0

    fun canSendCode(keyPrefix: String) = !isLimited(keyPrefix)

    /** A code went out under the key: its cooldown starts now. */
    fun start(keyPrefix: String, email: String = "") =
        prefs().edit().putLong(keyPrefix + email, SystemClock.elapsedRealtime()).apply()

    /** A code went out for a page's flow: starts the cooldown of the key that flow's use cases check. */
    fun codeSent(navPage: Int, email: String) {
        when (navPage) {
            1, 2, 12, 13 -> start("KEY_EMAIL_REG_", email)
            4, 5, 20, 21 -> start("KEY_EMAIL_LOGIN_", email)
            16, 17, 22, 23 -> start("KEY_UNBIND_")
            200, 201 -> start("KEY_RETRIEVE_PASSWORD_", email)
        }
    }
}
