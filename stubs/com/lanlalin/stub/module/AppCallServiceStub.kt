/*
 * Stands in for the app's main module behind "/appcall/service" (IAppCallService): its screens open
 * the stand-in ModuleScreen, its dialogs are plain AlertDialogs whose buttons tell the listeners, and
 * the ads calls are recorded in asked. It answers isShowAds and isBedWarHall from showAds and
 * isBedWarHall (false until set).
 */
package com.lanlalin.stub.module

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import androidx.databinding.ObservableField
import com.lanlalin.center.download.interfaces.Action
import com.lanlalin.center.listener.OnCancelViewClickListener
import com.lanlalin.center.router.moduleApi.IAppCallService
import com.lanlalin.common.listener.OnViewClickListener

class AppCallServiceStub : IAppCallService {
    val asked = mutableListOf<String>()
    @JvmField var showAds = false
    override var isBedWarHall = false

    override fun startDressActivity(activity: Activity) = ModuleScreen.open(activity, "dress")
    override fun startInBoxActivity(activity: Activity) = ModuleScreen.open(activity, "inbox")
    override fun startFriend(context: Context) = ModuleScreen.open(context, "friends")
    override fun startTemplate(context: Context, objClass: Class<*>, params: Bundle, leftText: String) =
        ModuleScreen.open(context, leftText, objClass.simpleName, params)

    override fun onChangeAccount(context: Context, action: Action) { asked += "onChangeAccount" }
    override fun showSettingDialog(context: Context) = dialog(context, "Settings", null, true, ok(context), null, null)
    override fun showMoreGameDialog(activity: Activity) = dialog(activity, "More games", null, true, ok(activity), null, null)
    override fun getAdsCdConfig(context: Context) { asked += "getAdsCdConfig" }

    override fun isShowAds(context: Context, adType: Int, adId: Long): Boolean {
        asked += "isShowAds $adType $adId"
        return showAds
    }

    override fun showIndieOneButtonDialog(context: Context, title: String?, content: String?, buttonText: String?,
                                          isCancelOutside: Boolean, listener: OnViewClickListener?) =
        dialog(context, title, content, isCancelOutside, buttonText ?: ok(context), listener, null)

    override fun showIndieOneButtonDialog(context: Context, title: String?, content: String?, buttonText: String?,
                                          buttonVisible: Boolean, isCancelOutside: Boolean, listener: OnViewClickListener?) =
        dialog(context, title, content, isCancelOutside, if (buttonVisible) buttonText ?: ok(context) else null, listener, null)

    override fun showIndieTwoButtonDialog(context: Context, title: String?, content: String?, leftText: String?, rightText: String?,
                                          isCancelOutside: Boolean, listener: OnViewClickListener?, cancelListener: OnCancelViewClickListener?) =
        dialog(context, title, content, isCancelOutside, rightText, listener, leftText, cancelListener)

    override fun showAdsTurntableDialog(context: Context, adsRewardTip: ObservableField<String>, isVideoAdOpenSwitch: Boolean) {
        asked += "showAdsTurntableDialog ${adsRewardTip.get()} $isVideoAdOpenSwitch"
    }

    override fun clickToShowVideo(context: Context, type: Long) { asked += "clickToShowVideo $type" }

    private fun ok(context: Context) = context.getString(android.R.string.ok)

    private fun dialog(context: Context, title: String?, content: String?, cancelOutside: Boolean, button: String?,
                       listener: OnViewClickListener?, cancel: String?, onCancel: OnCancelViewClickListener? = null) {
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(content)
        if (button != null) builder.setPositiveButton(button) { d, which -> listener?.onClick((d as AlertDialog).getButton(which)) }
        if (cancel != null) builder.setNegativeButton(cancel) { d, which -> onCancel?.onCancelClick((d as AlertDialog).getButton(which)) }
        builder.show().setCanceledOnTouchOutside(cancelOutside)
    }
}
