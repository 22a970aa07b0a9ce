/*
 * Exercises the change-password screen, an activity, as a user would. First the local input checks
 * write their messages into the two helper texts; then signed-in submissions reach the server
 * through ServerRule, and the test reads the account there. submit() fills both fields, clicks
 * confirm and, unless told not to, waits for the server. It returns the two helper texts joined by
 * '|'.
 */
package com.lanlalin.center.view.dialog.verificationcode

import android.widget.TextView
import com.lanlalin.center.R
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.common.messenger.Messenger
import com.lanlalin.stub.server.GameServerStub
import com.lanlalin.testing.ServerRule
import com.tendcloud.tenddata.TCAgent
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowToast

/** The change-password dialog as the user fills it in, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordDialogTest {
    @get:Rule
    val server = ServerRule()

    @Test
    fun checksInputsThenChangesPasswordAndLogsOut() {
        TCAgent.clear()
        val dialog = Robolectric.buildActivity(ChangePasswordDialog::class.java).setup().get()
        // Back is swallowed: the screen does not start finishing.
        dialog.onBackPressed()
        assertFalse(dialog.isFinishing)
        fun view(id: Int) = dialog.findViewById<TextView>(id)
        fun submit(password: String, retry: String = password, idle: Boolean = true): String {
            view(R.id.et_new_password).text = password
            view(R.id.et_confirm_password).text = retry
            view(R.id.btn_sure).performClick()
            // With idle false the request stays in flight, so the next submit arrives while the
            // screen is busy.
            if (idle) ServerRule.await()
            return "${view(R.id.tv_new_helper).text}|${view(R.id.tv_confirm_helper).text}"
        }
        assertEquals(dialog.getString(R.string.login_change_password_new_empty) + "|", submit(""))
        assertEquals(dialog.getString(R.string.login_account_password_less_6) + "|", submit("abc"))
        assertTrue(submit("abcdef", "abcdeg").endsWith("|" + dialog.getString(R.string.login_account_password_not_compare)))

        ServerRule.signIn(10001)
        val account = GameServerStub.account(10001)
        account.password = "secret1"
        submit("secret1", idle = false)
        // This await also completes the earlier request, whose same-password answer produces the
        // toast checked two lines down.
        assertEquals("|", submit("secret2")) // sent while busy: ignored
        assertEquals("secret1", account.password)
        assertEquals(dialog.getString(R.string.base_dialog_password_same), ShadowToast.getTextOfLatestToast())
        var limited = 0
        Messenger.getDefault().registerByObject(this, "token.account_ctrl_limit") { limited++ }
        // A limited account sends one "token.account_ctrl_limit" message and keeps its password.
        // The unlimited run changes it, logs out (user id 0) and finishes the screen.
        for (limit in listOf(true, false)) {
            account.limited = limit
            submit("secret2")
        }
        Messenger.getDefault().unregister(this)
        assertEquals(listOf(1, "secret2", dialog.getString(R.string.base_dialog_safe_question_reset_sucess), 0L, true),
            listOf(limited, account.password, ShadowToast.getTextOfLatestToast(), AccountCenter.newInstance().userId.get(), dialog.isFinishing))
        // TCAgent records one event when the screen shows and one when the change succeeds.
        assertEquals(listOf("verify_show_psw_change", "verify_change_psw_suc"), TCAgent.getEvents().map { it.name })
    }
}
