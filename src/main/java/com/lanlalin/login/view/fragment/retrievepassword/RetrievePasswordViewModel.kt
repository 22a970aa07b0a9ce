/*
 * Handles the four choices on the retrieve-password screen, and each click first reports an event
 * with its own code. Lost-account and FAQ open RetrievePasswordDetailFragment through
 * TemplateUtils, passing a URL under the "retrieve_password_url" key. Forget-password opens
 * ForgetPasswordDeviceRecordFragment with no arguments. Unused-account builds an account-exchange
 * URL and opens it in a custom tab. The handlers that read string resources need context to be
 * non-null, since they dereference it with !!.
 */
package com.lanlalin.login.view.fragment.retrievepassword

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.router.moduleApplication.BaseModuleApp
import com.lanlalin.center.utils.IntentUtils
import com.lanlalin.center.utils.TemplateUtils
import com.lanlalin.common.base.viewmodel.ViewModel
import com.lanlalin.common.utils.CommonHelper
import com.lanlalin.common.utils.SandboxLogUtils
import com.lanlalin.login.R
import com.lanlalin.login.view.fragment.devicerecord.ForgetPasswordDeviceRecordFragment

class RetrievePasswordViewModel(private val context: Context?, private val retrievePasswordUrl: String?) : ViewModel() {

    fun onClickLostAccount(view: View) {
        RetrievePasswordEventReporter.report(4, 3)

        val title: String = context!!.resources.getString(R.string.login_garena_label_retrieving_account)
        val data = Bundle()
        // The FAQ handler uses the same key, so one detail page serves both choices with a
        // different URL.
        data.putString("retrieve_password_url", retrievePasswordUrl)
        TemplateUtils.startTemplate(context, RetrievePasswordDetailFragment::class.java, title, data)
    }

    fun onClickUnusedAccount(view: View) {
        RetrievePasswordEventReporter.report(3, 3)

        val openId: String? = AccountCenter.newInstance().garenaOpenId
        val deviceId = CommonHelper.getAndroidId(context)
        // The language is appended straight onto the base URL, so the base must end where that
        // value belongs; for example, with no openId the result is base + language +
        // "&deviceId=…&packageName=…".
        var url: String = BaseModuleApp.getAccountExchangeUrl() + CommonHelper.getLanguage() + "&deviceId=" + deviceId
        // TextUtils.isEmpty is true for both null and "", so openId is appended only when it has
        // at least one character.
        if (!TextUtils.isEmpty(openId)) {
            url += "&openId=$openId"
        }
        url += "&packageName=" + CommonHelper.getPackageName(context)
        SandboxLogUtils.tag("RetrievePasswordViewModel").i( "onClickUnusedAccount url =$url")
        IntentUtils.openCustomTab(
            context, url
        )
    }

    fun onClickForgetPassword(view: View) {
        RetrievePasswordEventReporter.report(2, 3)

        val title: String = context!!.resources.getString(R.string.login_tv_retrieve_pwd)

        TemplateUtils.startTemplate(
            context,
            ForgetPasswordDeviceRecordFragment::class.java,
            title
        )
    }

    fun onClickFAQ(view: View) {
        RetrievePasswordEventReporter.report(5, 3)

        val title: String = context!!.resources.getString(R.string.login_tv_retrieve_pwd_faq)
        val url: String = BaseModuleApp.getAccountFaqUrl()
        val data = Bundle()
        data.putString("retrieve_password_url", url)
        TemplateUtils.startTemplate(context, RetrievePasswordDetailFragment::class.java, title, data)
    }
}
