package com.lanlalin.common.utils

import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.util.Patterns
import androidx.appcompat.app.AppCompatDelegate
import com.lanlalin.common.base.app.BaseApplication
import java.util.Locale

object CommonHelper {
    /** The language the user chose for the app, or else the device's ("en", "es", "id" ...). */
    fun getUserLanguage(): String? = (AppCompatDelegate.getApplicationLocales()[0] ?: Locale.getDefault()).language

    /** The language the app's resources are shown in. */
    fun getLanguage(): String = BaseApplication.getContext().resources.configuration.locales[0].language

    fun isEmail(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /** "someone@mail.com" -> "so****@mail.com"; a text without "@" is returned as it is. */
    fun getMaskEmail(email: String): String {
        val at = email.indexOf('@')
        if (at < 0) return email
        return email.take(if (at > 2) 2 else minOf(at, 1)) + "****" + email.substring(at)
    }

    /** Applies the language chosen for the app to context's resources; does nothing if none is chosen. */
    fun useAppLanguage(context: Context?) {
        val locale = AppCompatDelegate.getApplicationLocales()[0] ?: return
        val resources = (context ?: return).resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    fun getAndroidId(context: Context?): String =
        Settings.Secure.getString((context ?: BaseApplication.getContext()).contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getPackageName(context: Context?): String = (context ?: BaseApplication.getContext()).packageName
}
