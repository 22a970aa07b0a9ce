/*
 * Holds the state for the account navigation screen and turns global Messenger messages into
 * events that the activity observes. The close token fires closeEvent, which finishes the
 * activity. The navigate token forwards a NavInfo through navInfoEvent, which pushes or pops a
 * fragment. backCommand from the layout fires backEvent. It also exposes the start page from the
 * launch bundle and a fallback loading background.
 */
package com.lanlalin.login.view.activity.common

import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.databinding.ObservableField
import com.lanlalin.center.extension.getColor
import com.lanlalin.center.extension.getDrawable
import com.lanlalin.center.router.manager.AppBridgeManager
import com.lanlalin.common.base.app.mvvm.BaseModel
import com.lanlalin.common.base.app.mvvm.BundleViewModel
import com.lanlalin.common.base.event.SingleLiveEvent
import com.lanlalin.common.base.event.UISingleLiveEvent
import com.lanlalin.common.command.ReplyCommand
import com.lanlalin.common.messenger.Messenger
import com.lanlalin.login.R
import com.lanlalin.login.entity.NavInfo

class AccountNavVM(context: Application, bundle: Bundle?) : BundleViewModel<BaseModel>(context, bundle) {

    /**
     * Bundle.getInt returns 0 when the key is absent, so a launch without NAV_PAGE starts on page
     * 0.
     */
    val navPage: Int = mBundle.getInt("NAV_PAGE")
    val pageTitle: ObservableField<String> = ObservableField("")

    private val loadingBgRes = AppBridgeManager.getLoadingBg()

    val events = NavEvents()

    class NavEvents {
        val backEvent = UISingleLiveEvent()
        val closeEvent = UISingleLiveEvent()
        val navInfoEvent = SingleLiveEvent<NavInfo>()
    }

    private fun onCloseNavRequested() {
        events.closeEvent.call()
    }

    private fun onNavInfoReceived(info: NavInfo?) {
        // A null NavInfo is dropped and posts no event.
        info?.let { events.navInfoEvent.value = it }
    }

    val backCommand = ReplyCommand<Any> { onBackCommand() }

    init {
        // Registers in the constructor, so messages sent before the activity observes may be held
        // by the events until an observer attaches.
        initMessenger()
    }

    private fun onBackCommand() {
        events.backEvent.call()
    }

    override fun initMessenger() {
        Messenger.getDefault().registerByObject(
            this,
            "token.close.nav.activity"
        ) { onCloseNavRequested() }

        Messenger.getDefault().registerByObject(
            this,
            "token.nav.to.fragment",
            NavInfo::class.java
        ) { info -> onNavInfoReceived(info) }
    }

    fun getLoadingBackground(): Drawable {
        // 0 means no loading-background resource was given. Both this case and a null drawable
        // fall back to mainBgColor.
        return if (loadingBgRes == 0) {
            ColorDrawable(getColor(R.color.mainBgColor))
        } else {
            getDrawable(loadingBgRes) ?: ColorDrawable(getColor(R.color.mainBgColor))
        }
    }
}
