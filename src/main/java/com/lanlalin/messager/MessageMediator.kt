package com.lanlalin.messager

import com.lanlalin.common.messenger.Messenger

/**
 * App-local broadcasts (GameBroadcastType names): sendMsg0(action) runs, at once, whatever is
 * registered with Messenger under that action as its token (e.g. LoadingDialog closing itself).
 */
object MessageMediator {
    fun sendMsg0(action: String) = Messenger.getDefault().sendNoMsg(action)
}
