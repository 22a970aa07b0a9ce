package com.lanlalin.center.extension

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanlalin.common.base.app.BaseApplication

/** Builds view models through their (Application, Bundle) constructor, handing them the screen's arguments. */
private class BundleVMFactory(private val app: Application, private val args: Bundle?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(app, args ?: Bundle())
}

/** The activity's view model of class clazz, built with the activity's intent extras. */
fun <T : ViewModel> FragmentActivity.getVMFromProvider(clazz: Class<T>): T =
    ViewModelProvider(this, BundleVMFactory(application, intent.extras))[clazz]

/** The fragment's view model of class clazz, built with the fragment's arguments. */
fun <T : ViewModel> Fragment.getVMFromProvider(clazz: Class<T>): T =
    ViewModelProvider(this, BundleVMFactory(requireActivity().application, arguments))[clazz]

/** Same as fragment.getVMFromProvider(clazz); its JVM name differs from the extension's, whose signature it shares. */
@JvmName("getVMFromProviderOf")
fun <T : ViewModel> getVMFromProvider(fragment: Fragment, clazz: Class<T>): T = fragment.getVMFromProvider(clazz)

/** Lets the content draw behind a transparent status bar. */
fun Activity.setImmersionUI() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
}

/** dark = true for a dark status bar (light icons), false for a light one (dark icons). */
fun Activity.setStatusBarDarkColor(dark: Boolean) {
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !dark
}

fun getString(@StringRes id: Int): String = BaseApplication.getContext().getString(id)

fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(BaseApplication.getContext(), id)

fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(BaseApplication.getContext(), id)
