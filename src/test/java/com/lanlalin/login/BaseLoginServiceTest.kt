/*
 * Exercises the login service fetched from the router by path, with a LoginActivity as host and
 * ServerRule answering requests. Calls that reach the server are followed by await(). The test
 * then reads what the service left behind: the latest dialog, the next started activity as decoded
 * by screen(), TCAgent events and records read back through the service's own lookups. Answer
 * implements three listener interfaces, so one object captures a success or an error from web,
 * router and DAO callbacks alike. switchFrom adds one cached user per call, so the number of calls
 * decides where a switch lands.
 */
package com.lanlalin.login

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.*
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.lanlalin.center.entity.*
import com.lanlalin.center.entity.account.AccountLoginClientRequest
import com.lanlalin.center.router.RouteServiceManager
import com.lanlalin.center.router.base.OnBaseResponseListener
import com.lanlalin.center.router.moduleApi.ILoginService
import com.lanlalin.center.router.moduleApplication.BaseModuleApp
import com.lanlalin.center.view.activity.TemplateActivity
import com.lanlalin.center.view.dialog.LoadingDialog
import com.lanlalin.center.web.UserOnError
import com.lanlalin.common.base.dao.OnDaoResponseListener
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.messenger.Messenger
import com.lanlalin.greendao.entity.User
import com.lanlalin.greendao.entity.login.UserRecord
import com.lanlalin.login.view.activity.login.LoginActivity
import com.lanlalin.stub.server.GameServerStub
import com.lanlalin.stub.server.GameServerStub.account
import com.lanlalin.testing.ServerRule
import com.lanlalin.testing.ServerRule.await
import com.lanlalin.testing.ServerRule.signIn
import com.tendcloud.tenddata.TCAgent
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** ILoginService as its callers reach it (router path "/login/service"), against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class BaseLoginServiceTest {
    @get:Rule
    val server = ServerRule()
    private lateinit var service: ILoginService
    private lateinit var host: Activity
    // switchFrom draws ids for its extra cached users from here, one per call, so each call adds a
    // distinct record.
    private var cachedId = 20000L

    /** What a listener was answered: "ok" (with data) or "error CODE". */
    class Answer<T> : OnResponseListener<T>, OnBaseResponseListener<T>, OnDaoResponseListener<T> {
        var call: String? = null
        var data: T? = null
        override fun onSuccess(data: T) { this.data = data; call = "ok" }
        override fun onError(code: Int, message: String?) { call = "error $code" }
        /**
         * Server errors go through onError with no message, so every failure reads "error CODE".
         */
        override fun onServerError(code: Int) = onError(code, null)
    }

    @Before
    fun setUp() {
        // The service is looked up by router path, as callers would; a missing route makes the
        // cast throw.
        service = RouteServiceManager.provide("/login/service") as ILoginService
        host = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Clearing after setup leaves out anything the host logs while starting.
        TCAgent.clear()
    }

    private fun user(id: Long, name: String) = User().also { it.id = id; it.name = name }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    // The template turns the CharSequence into a String, and a null message into "null".
    private fun message() = "${shadowOf(dialog()).message}"
    private fun events() = TCAgent.getEvents().map { it.name }
    private fun text(id: Int) = host.getString(id)
    // Robolectric pops the most recently started intent first, so repeated calls read launches
    // newest first.
    private fun next() = shadowOf(host).nextStartedActivity
    private fun <T> answer(call: (Answer<T>) -> Unit) = Answer<T>().also(call)

    // Drains the main looper after the click so the button's handler has run before the next
    // check.
    private fun click(button: Int) {
        dialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** "fragment title" of a template screen, else "activity back change register". */
    private fun screen(i: Intent = next()) = i.getStringExtra(TemplateActivity.FRAGMENT)?.let { "${it.substringAfterLast('.')} ${i.getStringExtra(TemplateActivity.TITLE)}" }
        ?: listOf("key.is.with.back.btn", "key.is.with.change.account", "key.is.with.register")
            .joinToString(" ", i.component!!.className.substringAfterLast('.') + " ") { "${i.getBooleanExtra(it, false)}" }

    private fun recordList() = shadowOf(host).nextStartedActivityForResult.let {
        // The record list is started for a result with request code 0 and opens the account-record
        // fragment under the switch-account title.
        assertEquals("0 AccountRecordFragment ${text(R.string.login_switch_account)}", "${it.requestCode} ${screen(it.intent)}")
    }

    // Missing boolean extras read as false. The login screen must have register on, with back and
    // change-account both equal to back.
    private fun login(back: Boolean) = assertEquals("LoginActivity $back $back true", screen())

    private fun setPasswordPage() = assertEquals("ChangePasswordFragment ${text(R.string.login_account_safe_set_password)}", screen())

    /** Caches one more account, signs userId in (with or without a password), switches. */
    private fun switchFrom(userId: Long, hasPassword: Boolean) {
        service.onSaveUser("app", "t", user(cachedId++, "u"))
        signIn(userId)
        // Sets the signed-in password flag directly; without a password, onSwitchAccount asks the
        // server first.
        AccountCenter.newInstance().hasPassword.set(hasPassword)
        service.onSwitchAccount(host)
    }

    @Test
    fun withPasswordOneCachedAccountSwitchesMoreAreListed() {
        // With no cached account, switching opens login with no back button. One cached account
        // gives login with back, and two give the record list.
        service.switchAccount(host)
        login(false)
        switchFrom(10001, true)
        login(true)
        switchFrom(10001, true)
        recordList()
    }

    @Test
    fun withoutPasswordTheServerChecksChooseThePrompt() {
        switchFrom(10002, false)
        // The server check runs behind the loading dialog, which closes once the answer arrives.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog && loading.isShowing)
        await()
        assertFalse(loading.isShowing)
        assertEquals(text(R.string.login_has_not_password_tips_2), message())
        click(BUTTON_POSITIVE)
        setPasswordPage()
        // With an email on file, more than 500 diamonds keeps tips_2, while 500 or fewer shows
        // tips_3. Example: 501 gives tips_2 and 500 gives tips_3.
        account(10002).email = "guest@example.com"
        for ((diamonds, button) in listOf(501L to BUTTON_POSITIVE, 500L to BUTTON_NEGATIVE, 500L to BUTTON_POSITIVE)) {
            account(10002).diamonds = diamonds
            service.onSwitchAccount(host)
            await()
            assertEquals(text(if (diamonds > 500) R.string.login_has_not_password_tips_2 else R.string.login_has_not_password_tips_3), message())
            click(button)
        }
        // Popped newest first, these are the loop's outcomes in reverse: 500 with positive, 500
        // with negative, then 501 with positive.
        setPasswordPage()
        login(true)
        setPasswordPage()
        // Every prompt logs enter_tipspage. Only the tips_3 prompt logs its choice: continue for
        // negative, setpassword for positive.
        assertEquals(listOf("enter_tipspage", "enter_tipspage", "enter_tipspage", "enter_click_continue", "enter_tipspage", "enter_click_setpassword"), events())
    }

    @Test
    fun code12001SwitchesByTheCachedAccounts() {
        // Without a password, the server check for 10001 answers 12001. The switch then follows
        // the cached-account count, as in the password case.
        switchFrom(10001, false)
        await()
        login(true)
        switchFrom(10001, false)
        await()
        recordList()
    }

    @Test
    fun reLoginShowsTheLastRecordOrALocalOne() {
        signIn(10001)
        service.authReLogin(host)
        await()
        // The message must quote the server's last login record for 10001.
        assertTrue(message().matches(Regex(".*eggwars.*2024-05-01 10:00:00.*")))
        assertEquals(listOf("token_invalid_conflict"), events())
        click(BUTTON_POSITIVE)
        login(false)
        // Account 10002 has no record, so the dialog says "unknown" and error 1005 is toasted.
        signIn(10002)
        service.authReLogin(host)
        await()
        assertTrue(message().contains("unknown"))
        assertEquals(UserOnError.getErrorText(host, 1005), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loginStoresTheUserLogoutSignsOut() {
        // Both logins run before a single await: the plain password fails with 1003, and the
        // signed one returns the account's token.
        val wrong = answer<String> { service.login(host, AccountLoginClientRequest("sky_runner", "x"), it, false) }
        val right = answer<String> { service.login(host, AccountLoginClientRequest("sky@example.com", GameServerStub.sign("secret123")), it, true) }
        await()
        val stored = answer<UserRecord> { service.findByUserId("10001", it) }.data!!
        // Compared as one list, so a failure shows every value at once.
        assertEquals(listOf("error 1003", account(10001).token, stored.accessToken, 10001L, true, true),
            listOf(wrong.call, right.data, stored.accessToken, AccountCenter.newInstance().userId.get(), stored.hasPassword, host.isFinishing))
        // The signed-in id drops to 0, and login reopens without back.
        service.logoutOnModifyPwd(host, 10001, false)
        assertEquals(0L, AccountCenter.newInstance().userId.get())
        login(false)
    }

    @Test
    fun searchRecordsArePerUser() {
        // Records are kept per user id, so user 8 reads an empty list.
        service.insertSearchRecords(7, listOf("sky", "runner"))
        fun records(id: Long) = answer<List<String>> { service.fetchSearchRecords(id, it) }.data
        assertEquals(listOf(listOf("sky", "runner"), listOf()), listOf(records(7), records(8)))
        service.deleteSearchRecords(7)
        assertEquals(listOf<String>(), records(7))
    }

    @Test
    fun userStoreKeepsEachChange() {
        service.onSaveUser("app", "t1", user(5, "five"))
        service.onUpdateUser(user(5, "fifth"))
        // Sets openId and the access token for user "5".
        service.onUpdatePassword("open5", "5", "t2")
        signIn(5)
        // onUpdateAccount acts on the signed-in user, hence signIn(5) before it.
        service.onUpdateAccount("5550100", "google")
        val u = answer<UserRecord> { service.findByUserId("5", it) }.data!!
        assertEquals(listOf("fifth", "open5", "t2", "5550100", "google", true), listOf(u.name, u.openId, u.accessToken, u.cellPhone, u.vendor, u.hasPassword))
        // Clearing the password works for stored user 5 and answers -1 for 6, which was never
        // saved.
        assertEquals(listOf("ok", "error -1"), listOf("5", "6").map { id -> answer<Any> { service.onClearUserPassword(id, it) }.call })
        assertFalse(answer<UserRecord> { service.findByUserId("5", it) }.data!!.hasPassword)
    }

    @Test
    fun passwordPagesAndServerCalls() {
        service.onSetPassword(host, "A")
        service.startChangePasswordFragment(host, "B", null)
        service.onConfirmPassword(host, "C")
        service.startSetAccountFragment(host, "D", null) { }
        service.onSetPassword(host, "A", true)
        // Newest first, so the expected list is the call order reversed, starting with the second
        // onSetPassword.
        assertEquals("ChangePassword A,SetAccount D,ConfirmPassword C,ChangePassword B,ChangePassword A", List(5) { screen() }.joinToString(",").replace("Fragment", ""))
        assertTrue(host.isFinishing)
        signIn(10002)
        // Awaiting here lets modifyPassword start from pw1. paramCheck with "1" answers 12001, and
        // the stub's password ends at pw2.
        val set = answer<Any> { service.setPassword(host, false, SetPasswordForm(null, "pw1"), it) }
        await()
        val modified = answer<Any> { service.modifyPassword(host, ChangePasswordForm("pw1", "pw2"), it) }
        val check = answer<Long> { service.paramCheck(host, "1", it) }
        await()
        assertEquals(listOf("ok", "ok", "error 12001", "pw2"), listOf(set.call, modified.call, check.call, account(10002).password))
    }

    @Test
    fun accountPagesOpenOnTheirNumbers() {
        service.retrievePasswordByEmail(host, 42)
        service.showAccountSafetyPage(host)
        for (type in listOf(1, 2, 3, 0)) service.showRegSelectionPage(host, type, Bundle())
        // Reversing restores call order. Retrieve-by-email is page 200, safety is page 0, and
        // registration types 1, 2, 3 and 0 open pages 7, 8, 9 and 6.
        val pages = List(6) { next() }.reversed()
        assertEquals(listOf(200, 0, 7, 8, 9, 6), pages.map { it.getIntExtra("NAV_PAGE", -1) })
        // The id given to retrievePasswordByEmail rides in the first intent.
        assertTrue(pages.all { "$it".contains("AccountNavActivity") } && pages[0].getLongExtra("user_id", 0) == 42L)
    }

    @Test
    fun lockAreaShowsRegionsOr1018And1019EndIt() {
        var dismissed = 0
        // Signed out, the dialog lists regions, and confirming it calls the dismiss callback once.
        service.showLockArea(host, "Asia") { dismissed++ }
        await()
        assertTrue(message().endsWith("Europe, North America, South America"))
        click(BUTTON_POSITIVE)
        assertEquals(1, dismissed)
        signIn(10001)
        TCAgent.clear()
        // Signed in, each of these two calls ends with one dismiss and no region dialog, bringing
        // the count to 3.
        service.showLockArea(host, "Asia") { dismissed++ }
        await()
        service.showLockArea(host, "Mars") { dismissed++ }
        await()
        assertEquals(3, dismissed)
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the loading dialog
        assertEquals(listOf("Lockregiontrigger", "Lockregion", "Lockregion", "Lockregiontrigger"), events())
        // With the server stopped, the request fails with -1: a toast appears and dismiss is not
        // called.
        GameServerStub.stop()
        service.showLockArea(host, "Asia") { dismissed++ }
        await()
        assertEquals(3, dismissed)
        assertEquals(UserOnError.getErrorText(host, -1), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun remoteUserInfoUpdatesEveryHolder() {
        signIn(10001)
        service.onSaveUser("app", "t", user(10001, "old"))
        var sent = 0
        // Counts user-info broadcasts; unregistering after await keeps later tests out of the
        // count.
        Messenger.getDefault().registerByObject(this, "token.update.user.info") { sent++ }
        val answer = answer<User> { service.updateUserInfoByRemote(host, it) }
        await()
        Messenger.getDefault().unregister(this)
        val stored = answer<UserRecord> { service.findByUserId("10001", it) }.data!!
        // One broadcast, and the remote name reaches the answer and the stored record, while
        // AccountCenter takes the remote email.
        assertEquals(listOf(1, "sky_runner", "sky_runner", "sky@example.com"), listOf(sent, answer.data!!.name, stored.name, AccountCenter.newInstance().email.get()))
        // Signed in as 0, the update answers 1001.
        signIn(0)
        val failed = answer<User> { service.updateUserInfoByRemote(host, it) }
        await()
        assertEquals("error 1001", failed.call)
    }

    @Test
    fun dialogsSignatureAppealRoleReport() {
        var finished = 0
        // The dialog names the new account, and its positive button runs the callback once.
        service.showRegisterFinishDialog(host, { finished++ }, "guest_7")
        assertTrue(message().contains("guest_7"))
        click(BUTTON_POSITIVE)
        service.showProtocolDialog(host)
        assertEquals(text(R.string.login_protocol_text), message())
        // The signature must equal the one the stub uses to check logins.
        assertEquals(GameServerStub.sign("secret123"), service.signaturePassword("secret123"))
        service.toAccountAppeal(host, "42")
        // peek leaves the intent in place for screen() to pop next.
        assertEquals(BaseModuleApp.getAccountAppealUrl(), shadowOf(host).peekNextStartedActivity().getBundleExtra(TemplateActivity.ARGS)!!.getString("retrieve_password_url"))
        assertEquals("RetrievePasswordDetailFragment ${text(R.string.login_tv_retrieve_pwd)}", screen())
        // The role activity receives the source number and the form as a serializable extra.
        service.initRoleInfo(host, SetPasswordForm("new_name", "pw"), 3)
        val role = next()
        assertTrue("$role".contains("MakeRoleActivity") && role.getIntExtra("source", 0) == 3)
        assertEquals("new_name", (role.getSerializableExtra("form") as SetPasswordForm).account)
        service.retrieveAccountReport(1, 2)
        // The report logs one event whose params hold the scheme id and page.
        assertEquals(listOf(1, mapOf("scheme_id" to 1, "page" to 2)), listOf(finished, TCAgent.getEvents()[0].params))
    }
}
