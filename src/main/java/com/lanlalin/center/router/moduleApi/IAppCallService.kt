/*
 * Declares what other modules may ask of the main app: opening its screens, showing its dialogs
 * and asking about ads. A caller gets an implementation by route path, so it depends only on this
 * interface.
 */
package com.lanlalin.center.router.moduleApi

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.databinding.ObservableField
import com.lanlalin.center.download.interfaces.Action
import com.lanlalin.center.listener.OnCancelViewClickListener
import com.lanlalin.common.listener.OnViewClickListener

/** The app's main module, as the other modules call it ("/appcall/service"). */
interface IAppCallService {
    val isBedWarHall: Boolean

    fun startDressActivity(activity: Activity)
    fun startInBoxActivity(activity: Activity)
    fun startFriend(context: Context)
    fun startTemplate(context: Context, objClass: Class<*>, params: Bundle, leftText: String)
    fun onChangeAccount(context: Context, action: Action)
    fun showSettingDialog(context: Context)
    fun showMoreGameDialog(activity: Activity)
    fun getAdsCdConfig(context: Context)
    /**
     * Answers synchronously with a Boolean for the given ad type and id, while getAdsCdConfig
     * returns nothing.
     */
    fun isShowAds(context: Context, adType: Int, adId: Long): Boolean
    /**
     * The two one-button overloads differ only in buttonVisible, which this shorter form leaves
     * out. listener may be null.
     */
    fun showIndieOneButtonDialog(context: Context, title: String?, content: String?, buttonText: String?,
                                 isCancelOutside: Boolean, listener: OnViewClickListener?)
    fun showIndieOneButtonDialog(context: Context, title: String?, content: String?, buttonText: String?,
                                 buttonVisible: Boolean, isCancelOutside: Boolean, listener: OnViewClickListener?)
    /**
     * The two buttons report to separate listeners, listener and cancelListener, and either may be
     * null.
     */
    fun showIndieTwoButtonDialog(context: Context, title: String?, content: String?, leftText: String?, rightText: String?,
                                 isCancelOutside: Boolean, listener: OnViewClickListener?, cancelListener: OnCancelViewClickListener?)
    /**
     * adsRewardTip is an ObservableField, so the tip text can be updated through it while the
     * dialog is bound to it.
     */
    fun showAdsTurntableDialog(context: Context, adsRewardTip: ObservableField<String>, isVideoAdOpenSwitch: Boolean)
    fun clickToShowVideo(context: Context, type: Long)
}
