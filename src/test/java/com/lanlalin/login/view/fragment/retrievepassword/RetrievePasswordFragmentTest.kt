/*
 * Checks the four buttons of RetrievePasswordFragment. Each click must start the right next
 * screen, and each must report one TCAgent event. The fragment is opened through
 * TemplateUtils.startTemplate, and the intent that call starts is built into a real
 * TemplateActivity. Each click then reads the next started intent from that activity's shadow and
 * compares a one-line summary of it. The summary gives the fragment class, the title and the URL
 * argument. The recorded events are checked at the end, in click order.
 */
package com.lanlalin.login.view.fragment.retrievepassword

import android.content.Intent
import android.webkit.WebView
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.router.moduleApplication.BaseModuleApp.*
import com.lanlalin.center.utils.TemplateUtils
import com.lanlalin.center.view.activity.TemplateActivity
import com.lanlalin.center.view.activity.TemplateActivity.Companion.ARGS
import com.lanlalin.login.R
import com.tendcloud.tenddata.TCAgent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The four retrieve-password choices, clicked on the screen TemplateUtils opens. */
@RunWith(RobolectricTestRunner::class)
class RetrievePasswordFragmentTest {
    /**
     * Builds a TemplateActivity from the started intent and runs it to resumed.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(TemplateActivity::class.java, intent).setup().get()

    @Test
    fun eachChoiceReportsAndOpensItsPage() {
        val app = RuntimeEnvironment.getApplication()
        // Empties the recorded events, so the last assertion sees only the four clicks made here.
        TCAgent.clear()
        // This open id has to appear in the unused-account URL checked below.
        AccountCenter.newInstance().garenaOpenId = "gop1"
        TemplateUtils.startTemplate(app, RetrievePasswordFragment::class.java, "Retrieve")
        val screen = open(shadowOf(app).nextStartedActivity)
        // nextStartedActivity takes the intent off the queue, so each click returns only what that
        // click started.
        fun click(id: Int) = shadowOf(screen.apply { findViewById<android.view.View>(id).performClick() }).nextStartedActivity
        // For example "RetrievePasswordDetailFragment <title> <url>". A missing args bundle or URL
        // key gives "null", as for the forget-password page.
        fun page(i: Intent) = "${i.getStringExtra(TemplateActivity.FRAGMENT)!!.substringAfterLast('.')} " +
            "${i.getStringExtra(TemplateActivity.TITLE)} ${i.getBundleExtra(ARGS)?.getString("retrieve_password_url")}"

        val lost = click(R.id.btn_lost_account)
        assertEquals("Retrieve", screen.title)
        assertEquals("RetrievePasswordDetailFragment ${app.getString(R.string.login_garena_label_retrieving_account)} ${getAccountAppealUrl()}", page(lost))
        // Opens the detail page itself to check that its fragment view is a WebView loading the
        // appeal URL.
        val detail = open(lost).supportFragmentManager.findFragmentById(android.R.id.content)!!.view as WebView
        assertEquals(getAccountAppealUrl(), shadowOf(detail).lastLoadedUrl)
        // Expects the exchange URL, then the language en, an empty deviceId, openId gop1 and the
        // package name.
        assertEquals(getAccountExchangeUrl() + "en&deviceId=&openId=gop1&packageName=${app.packageName}", click(R.id.btn_unused_account).dataString)
        assertEquals("ForgetPasswordDeviceRecordFragment ${app.getString(R.string.login_tv_retrieve_pwd)} null", page(click(R.id.btn_forget_password)))
        assertEquals("RetrievePasswordDetailFragment ${app.getString(R.string.login_tv_retrieve_pwd_faq)} ${getAccountFaqUrl()}", page(click(R.id.btn_faq)))
        // The scheme ids 4, 3, 2 and 5 follow the click order: lost, unused, forget password, then
        // FAQ. Every event has page 3.
        assertEquals(listOf(4, 3, 2, 5).map { mapOf("scheme_id" to it, "page" to 3) }, TCAgent.getEvents().map { it.params })
    }
}
