/*
 * Lets separate modules call into the app's main module through a service that load() finds by
 * route path. Every method checks that service first. Before load(), or when the lookup gave null,
 * the methods do nothing, and isShowAds and isBedWarHall return false. Nothing is queued or
 * retried, so calls made before load() are dropped rather than run later. The manager holds no
 * state apart from the service reference.
 */
package com.lanlalin.center.router.manager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.databinding.ObservableField
import com.lanlalin.center.download.interfaces.Action
import com.lanlalin.center.listener.OnCancelViewClickListener
import com.lanlalin.center.router.RouteServiceManager
import com.lanlalin.center.router.moduleApi.IAppCallService
import com.lanlalin.common.listener.OnViewClickListener

/**
 * app的主目录挂载供应给其他单独目录
 */
class AppCallManager {

    companion object {

        /**
         * Set only by load(); calling load() again replaces the reference with whatever the route
         * lookup returns then.
         */
        private var appCallService: IAppCallService? = null

        @JvmStatic
        fun load() {
            // The cast `as IAppCallService?` gives null when the route yields null, which
            // leaves every forwarding method a no-op.
            appCallService =
                RouteServiceManager.provide("/appcall/service") as IAppCallService?
        }

        @JvmStatic
        fun startDressActivity(activity: Activity) {
            if (appCallService != null) {
                appCallService!!.startDressActivity(activity)
            }
        }

        @JvmStatic
        fun startInBoxActivity(activity: Activity) {
            if (appCallService != null) {
                appCallService!!.startInBoxActivity(activity)
            }
        }

        /**
         * 号池相关
         */
        @JvmStatic
        fun startFriend(context: Context) {
            if (appCallService != null) {
                appCallService!!.startFriend(context)
            }
        }

        @JvmStatic
        fun startTemplate(
            context: Context,
            objClass: Class<*>,
            params: Bundle,
            leftText: String
        ) {
            if (appCallService != null) {
                // objClass, params and leftText pass through unchanged; how they are used is up to
                // the service.
                appCallService!!.startTemplate(context, objClass, params, leftText)
            }
        }

        @JvmStatic
        fun onChangeAccount(context: Context, action: Action) {
            if (appCallService != null) {
                appCallService!!.onChangeAccount(context, action)
            }
        }

        /**
         * 设置相关
         */
        @JvmStatic
        fun showSettingDialog(context: Context) {
            if (appCallService != null) {
                appCallService!!.showSettingDialog(context)
            }
        }

        @JvmStatic
        fun showMoreGameDialog(activity: Activity) {
            if (appCallService != null) {
                appCallService!!.showMoreGameDialog(activity)
            }
        }

        /**
         * 广告相关
         */
        @JvmStatic
        fun getAdsCdConfig(context: Context) {
            if (appCallService != null) {
                appCallService!!.getAdsCdConfig(context)
            }
        }

        @JvmStatic
        fun isShowAds(context: Context, adType: Int, adId: Long): Boolean {
            return if (appCallService != null) {
                // When the service is missing, false means ads are treated as not to be shown.
                appCallService!!.isShowAds(context, adType, adId)
            } else false
        }

        /**
         * 弹窗
         */

        @JvmStatic
        fun showIndieOneButtonDialog(
            context: Context,
            title: String?,
            content: String?,
            buttonText: String?,
            isCancelOutside: Boolean,
            listener: OnViewClickListener?
        ) {
            if (appCallService != null)
                // Overload resolution goes by argument count: six arguments pick this form, and
                // seven pick the buttonVisible form below.
                appCallService!!.showIndieOneButtonDialog(
                    context, title, content, buttonText, isCancelOutside, listener
                )
        }

        @JvmStatic
        fun showIndieOneButtonDialog(
            context: Context,
            title: String?,
            content: String?,
            buttonText: String?,
            buttonVisible: Boolean,
            isCancelOutside: Boolean,
            listener: OnViewClickListener?
        ) {
            if (appCallService != null)
                // Differs from the six-argument form only by passing buttonVisible through.
                appCallService!!.showIndieOneButtonDialog(
                    context, title, content, buttonText, buttonVisible,
                    isCancelOutside, listener
                )
        }

        @JvmStatic
        fun showIndieTwoButtonDialog(
            context: Context,
            title: String?,
            content: String?,
            leftText: String?,
            rightText: String?,
            isCancelOutside: Boolean,
            listener: OnViewClickListener?,
            cancelListener: OnCancelViewClickListener?
        ) {
            if (appCallService != null)
                // Both listeners pass through as given and may be null.
                appCallService!!.showIndieTwoButtonDialog(
                    context, title, content, leftText, rightText, isCancelOutside,
                    listener, cancelListener
                )
        }

        @JvmStatic
        fun isBedWarHall(): Boolean {
            return if (appCallService != null)
                // Defaults to false when the service is missing, so callers take the non-hall
                // path.
                appCallService!!.isBedWarHall
            else false
        }


        /**
         * 广告弹窗
         */
        @JvmStatic
        fun showAdsTurntableDialog(
            context: Context,
            adsRewardTip: ObservableField<String>,
            isVideoAdOpenSwitch: Boolean,
        ) {
            if (appCallService != null)
                // The ObservableField is handed over by reference, so the service can update the
                // tip text that the caller observes.
                appCallService!!.showAdsTurntableDialog(context, adsRewardTip, isVideoAdOpenSwitch)
        }

        /**
         * 点击展示广告
         */
        @JvmStatic
        fun clickToShowVideo(context: Context, type: Long) {
            if (appCallService != null)
                // The type value is forwarded as is, with no checks here.
                appCallService!!.clickToShowVideo(context, type)
        }
    }
}
