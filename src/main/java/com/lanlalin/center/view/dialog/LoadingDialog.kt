package com.lanlalin.center.view.dialog

import android.content.Context
import com.lanlalin.blockmango.config.GameBroadcastType
import com.lanlalin.center.R
import com.lanlalin.common.messenger.Messenger

/**
 * A spinner over the screen that the user cannot cancel. It goes away on dismiss() or when
 * BROADCAST_CLOSE_LOADING_DIALOG is sent (MessageMediator.sendMsg0) while it shows.
 */
class LoadingDialog(context: Context) : FullScreenDialog(context) {
    init {
        setContentView(R.layout.dialog_loading)
        setCancelable(false)
    }

    override fun show() {
        Messenger.getDefault().registerByObject(this, GameBroadcastType.BROADCAST_CLOSE_LOADING_DIALOG) { dismiss() }
        super.show()
    }

    override fun dismiss() {
        Messenger.getDefault().unregister(this)
        super.dismiss()
    }
}
