package com.lanlalin.center.router.manager

import androidx.annotation.DrawableRes

/** What the hosting app lends to its modules: the loading background (0 = none). */
object AppBridgeManager {
    private var loadingBg = 0

    fun getLoadingBg(): Int = loadingBg

    fun setLoadingBg(@DrawableRes res: Int) {
        loadingBg = res
    }
}
