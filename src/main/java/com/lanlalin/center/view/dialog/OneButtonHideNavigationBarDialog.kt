/*
 * Adds immersive full-screen behaviour to OneButtonDialog by hiding the status and navigation
 * bars. The flags are applied once after init and again whenever the system reports that the
 * fullscreen flag was cleared. They are also applied each time the window regains focus, so the
 * bars stay hidden after being revealed.
 */
package com.lanlalin.center.view.dialog

import android.content.Context
import android.view.View

class OneButtonHideNavigationBarDialog(context: Context) : OneButtonDialog(context) {

    private fun hideNavigationBar() {
        try {
            toggleHideBar()
            val currentWindow = window
            if (currentWindow != null) {
                val decorView = currentWindow.decorView
                if (decorView != null) {
                    decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            toggleHideBar()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing while the dialog has no window. IMMERSIVE_STICKY lets a swipe show the bars
     * only briefly, and the LAYOUT flags keep content laid out as if the bars were absent.
     */
    private fun toggleHideBar() {
        val decorView = window?.decorView
        if (decorView != null) {
            val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
            decorView.systemUiVisibility = uiOptions
        }
    }

    override fun init(context: Context) {
        super.init(context)
        hideNavigationBar()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            toggleHideBar()
        }
    }
}
