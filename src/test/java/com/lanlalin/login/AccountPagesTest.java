/*
 * Drives the account navigation activity page by page under Robolectric, with NavScreen.Rule as
 * the server rule for every test. Each test opens a NavScreen at a page number, with optional
 * extras, then types into and clicks views and lets queued work settle. It then checks which page
 * shows, the arguments the page was handed, toasts and dialogs, TCAgent events and what
 * GameServerStub received. Page numbers pick both the fragment and the email use case.
 * EmailCodeLimiter is a singleton holding cooldowns per key and address, so tests check that a
 * repeat code request inside the cooldown sends nothing.
 */
package com.lanlalin.login;

import static com.lanlalin.login.NavScreen.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.lanlalin.center.router.moduleApplication.BaseModuleApp;
import com.lanlalin.center.web.UserOnError;
import com.lanlalin.common.messenger.Messenger;
import com.lanlalin.login.entity.NavInfo;
import com.lanlalin.login.view.activity.common.AccountNavActivity;
import com.lanlalin.login.view.fragment.register.setname.EnterUsernameVM;
import com.lanlalin.login.view.fragment.role.RoleFragment;
import com.lanlalin.login.view.fragment.safety.email.EmailCodeLimiter;
import com.lanlalin.login.view.fragment.safety.email.EnterEmailVM;
import com.lanlalin.login.view.fragment.safety.email.usecase.email.EmailUseCaseFactory;
import com.lanlalin.stub.server.GameServerStub;
import com.lanlalin.stub.signin.PlatformSignIn;
import com.lanlalin.testing.ServerRule;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    @Rule
    public ServerRule server = new NavScreen.Rule();

    @Test
    public void navigationLauncherPagesAndTitles() throws Exception {
        // Page 0 with no extras opens the account-safety page, whose title is checked further
        // down.
        NavScreen screen = new NavScreen(0, null);
        // Restricting the launcher query to the app's own package shows that AccountNavActivity is
        // the first launcher entry of the merged manifest.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(screen.activity.getPackageName());
        assertEquals(AccountNavActivity.class.getName(), screen.activity.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        // startPage only starts a new activity. Robolectric records the intent instead of
        // launching it, so the page number is read back from its NAV_PAGE extra, with -1 meaning
        // absent.
        AccountNavActivity.startPage(screen.activity, 300);
        assertEquals(300, shadowOf(screen.activity).getNextStartedActivity().getIntExtra("NAV_PAGE", -1));
        assertEquals(str(R.string.item_view_account_safe), screen.text(R.id.nav_title));
        // The container's parent is the page root. Its background must be a plain ColorDrawable or
        // the cast fails, and its colour must match mainBgColor as the activity resolves it.
        View root = (View) screen.view(R.id.fl_container).getParent();
        assertEquals(screen.activity.getColor(R.color.mainBgColor), ((ColorDrawable) root.getBackground()).getColor());

        // Each entry reads "page number, simple class name". The same string is built from the
        // live fragment, so a failure shows both the page and the class it got. Page 999 has no
        // page of its own and ends up as a bare Fragment.
        String[] pages = {"1 EnterEmailFragment", "2 VerifyCodeFragment", "6 RegSelectionFragment", "10 EnterOldPasswordFragment",
                "11 EnterNewPasswordFragment", "14 EnterUsernameFragment", "300 RoleFragment", "999 Fragment"};
        for (String each : pages) {
            int page = Integer.parseInt(each.split(" ")[0]);
            Bundle handed = new Bundle();
            // Every forward hop carries the same email, so page 11 can show it when revisited
            // below.
            handed.putString("email", "a@b.co");
            // forwardTo stacks the page on top of the ones before it. The backTo(11) and
            // back-button steps after the loop depend on this order.
            NavInfo.Companion.forwardTo(page, handed);
            // Fragment transactions commit asynchronously, so queued work must run before the
            // current page is read.
            NavScreen.settle();
            assertEquals(each, page + " " + screen.page().getClass().getSimpleName());
            // Every page reached by forwardTo clears the nav title, unlike page 0, which shows the
            // account-safety title.
            assertEquals("", screen.text(R.id.nav_title));
            // RoleFragment gets its own page number in the bundle held by its view model, under
            // NAV_PAGE.
            if (page == 300) assertEquals(300, ((RoleFragment) screen.page()).getRoleVM().getBundle().getInt("NAV_PAGE"));
        }
        // backTo(11) removes 14, 300 and 999 from the pages pushed above and shows 11 again. Its
        // view is a single TextView holding the title and the email handed to it earlier.
        NavInfo.Companion.backTo(11);
        NavScreen.settle();
        assertEquals(str(R.string.login_nav_new_password_title) + "\nemail: a@b.co", ((TextView) screen.page().requireView()).getText().toString());
        // Back steps one page down the history: from 11 to 10, the page pushed just before it.
        screen.click(R.id.nav_back);
        assertEquals(10, screen.pageNo());
        // backTo(0) returns to the starting page, whose title reappears.
        NavInfo.Companion.backTo(0);
        NavScreen.settle();
        assertEquals(str(R.string.item_view_account_safe), screen.text(R.id.nav_title));
        // This Messenger token, sent with no payload, must close the whole navigation activity,
        // not just one page.
        Messenger.getDefault().sendNoMsg("token.close.nav.activity");
        assertTrue(screen.activity.isFinishing());
        // Opened straight at page 6 with nothing beneath it, a system back press finishes the
        // activity instead of popping a page.
        NavScreen single = new NavScreen(6, null);
        single.activity.onBackPressed();
        assertTrue(single.activity.isFinishing());
    }

    @Test
    public void enterEmailAsksForOneCodeWhileFreshAndMovesOn() throws Exception {
        // Page 4 is an email entry page, which the use-case test maps to the login flow.
        NavScreen screen = new NavScreen(4, null);
        assertEquals(str(R.string.login_input_email_title), screen.text(R.id.email_title));
        assertFalse(screen.view(R.id.email_next).isEnabled());
        // "sky@example" is rejected on click with the pattern toast and an
        // account_input_email_error analytics event.
        screen.type(R.id.email_input, "sky@example");
        screen.click(R.id.email_next);
        assertEquals(str(R.string.bind_email_pattern_error), NavScreen.toast());
        assertTrue(TCAgent.getEvents().toString().contains("account_input_email_error"));
        // Surrounding spaces are trimmed, as the email argument on page 5 shows. Calling
        // performClick directly leaves queued work pending, so the loading dialog is still up at
        // the next check.
        screen.type(R.id.email_input, " sky@example.com ");
        screen.view(R.id.email_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Once the queued request completes, the dialog closes and page 5 opens with the trimmed
        // address.
        NavScreen.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, screen.pageNo());
        assertEquals("sky@example.com", screen.arg("email"));
        // Going back and pressing Next again inside the cooldown still reaches page 5, but the
        // stub's outbox holds only the first message.
        screen.click(R.id.nav_back);
        screen.click(R.id.email_next);
        assertEquals(5, screen.pageNo());
        assertEquals(1, GameServerStub.outbox().size());

        // Page 12 is a registration email page. For this address the server answers error 1006,
        // which is toasted, and the page stays at 12.
        NavScreen register = new NavScreen(12, null);
        register.type(R.id.email_input, "sky@example.com");
        register.click(R.id.email_next);
        assertEquals(12, register.pageNo());
        assertEquals(UserOnError.getErrorText(screen.activity, 1006), NavScreen.toast());
    }

    @Test
    public void eachEmailPageGetsTheUseCaseOfItsFlow() {
        // A view model over an empty bundle is enough, since only the class of the chosen use case
        // is compared.
        EnterEmailVM vm = new EnterEmailVM(RuntimeEnvironment.getApplication(), new Bundle());
        // Pairs by index with useCases: 1 and 12 register, 4 and 20 log in, 16 modifies the
        // password and 200 retrieves it. An unlisted page such as -1 falls back to registration.
        int[] pages = {1, 4, 12, 16, 20, 200, -1};
        String[] useCases = {"Reg", "Login", "Reg", "ModifyPassword", "Login", "RetrievePassword", "Reg"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals("Email" + useCases[i] + "UseCase", EmailUseCaseFactory.INSTANCE.getUseCase(vm, pages[i]).getClass().getSimpleName());
        }
    }

    @Test
    public void limiterHoldsEachKeyForItsCooldown() {
        EmailCodeLimiter limiter = EmailCodeLimiter.INSTANCE;
        // KEY_UNBIND_ is asked without an address; with no cooldown running, it may send.
        assertTrue(limiter.canSendCode("KEY_UNBIND_"));
        // start records the key and address, and codeSent for the same address begins the
        // cooldown.
        limiter.start("KEY_EMAIL_REG_", "a@b.co");
        limiter.codeSent(17, "a@b.co");
        // isLimited is per key and per address, so another address or another key stays free. Even
        // so, canSendCode for KEY_UNBIND_ turns false while this cooldown runs.
        assertFalse(limiter.isLimited("KEY_EMAIL_REG_", "c@d.co"));
        assertFalse(limiter.isLimited("KEY_EMAIL_LOGIN_", "a@b.co"));
        assertFalse(limiter.canSendCode("KEY_UNBIND_"));
        // The cooldown follows the main looper clock and lasts 60 seconds. After 59 s,
        // remainingTime reports 1000, in milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(1000, limiter.remainingTime("KEY_EMAIL_REG_", "a@b.co"));
        // One more second ends it, freeing both the address and KEY_UNBIND_.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(limiter.isLimited("KEY_EMAIL_REG_", "a@b.co"));
        assertTrue(limiter.canSendCode("KEY_UNBIND_"));
    }

    @Test
    public void verifyCodeRetrievesAPasswordAndCountsTheResendDown() throws Exception {
        Bundle extras = new Bundle();
        // Page 200 is the retrieve-password flow in the use-case mapping. It is handed the user id
        // through extras.
        extras.putLong("user_id", 10001);
        NavScreen screen = new NavScreen(200, extras);
        // Submitting the email sends a code and opens page 201 with the countdown already running.
        screen.type(R.id.email_input, "sky@example.com");
        screen.click(R.id.email_next);
        assertEquals("sky@example.com", screen.text(R.id.verify_email));
        // The send button counts down from 60 s and stays disabled while it does.
        assertEquals("Send code (60 s)", screen.text(R.id.verify_send));
        assertFalse(screen.view(R.id.verify_send).isEnabled());
        // A wrong code raises the error toast and keeps the flow on page 201.
        screen.type(R.id.verify_code, "x1");
        screen.click(R.id.verify_next);
        assertEquals(str(R.string.verification_code_error), NavScreen.toast());
        assertEquals(201, screen.pageNo());
        // 61 s takes the clock past the 60 s cooldown, so resending works again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        screen.click(R.id.verify_send);
        // Two messages now: the first code and the resend.
        assertEquals(2, GameServerStub.outbox().size());
        assertEquals(str(R.string.login_nav_code_sent), NavScreen.toast());
        assertFalse(screen.view(R.id.verify_send).isEnabled());
        // The latest code issued for this address passes and moves to page 202, which receives it
        // as account_verifyCode.
        String code = GameServerStub.lastCode("sky@example.com");
        screen.type(R.id.verify_code, code);
        screen.click(R.id.verify_next);
        assertEquals(202, screen.pageNo());
        assertEquals(code, screen.arg("account_verifyCode"));
    }

    @Test
    public void usernameMovesOnWhenFreeAndShowsWhyNot() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("email", "new@example.com");
        extras.putString("account_verifyCode", "123456");
        // Page 14 gets the email and code from earlier steps, which must carry through to page 15.
        NavScreen screen = new NavScreen(14, extras);
        screen.type(R.id.username_input, "abcde");
        assertFalse(screen.view(R.id.username_next).isEnabled());
        // Each name pairs by index with the toast it must raise; the third toast is the one for
        // server code 7020.
        String[] names = {"sky_runner", "bad name!", "the_admin"};
        int[] toasts = {R.string.base_set_account_exits, R.string.base_set_account_error, R.string.login_account_error_7020};
        for (int i = 0; i < names.length; i++) {
            screen.type(R.id.username_input, names[i]);
            screen.click(R.id.username_next);
            assertEquals(str(toasts[i]), NavScreen.toast());
            // After each rejection the loading event must be back to false, so the dialog does not
            // stay up.
            assertEquals(false, new ViewModelProvider(screen.page()).get(EnterUsernameVM.class).getLoadingState().getLoadingDialogEvent().getValue());
        }
        // A free name moves to page 15, adding its own argument and passing the email and code on
        // unchanged.
        screen.type(R.id.username_input, "new_player");
        screen.click(R.id.username_next);
        assertEquals(15, screen.pageNo());
        assertEquals("new_player", screen.arg("account_username"));
        assertEquals("new@example.com", screen.arg("email"));
        assertEquals("123456", screen.arg("account_verifyCode"));
    }

    @Test
    public void accountSafetyShowsTheAccountAndActsOnItsRows() throws Exception {
        // The true flag makes the password row offer a change; the last test seeds false and gets
        // the set text instead.
        NavScreen.account(10001, "sky@example.com", true);
        NavScreen screen = new NavScreen(0, null);
        // The masked email keeps the first two letters, then four stars and the domain.
        assertEquals("sk****@example.com", screen.text(R.id.safety_email));
        assertEquals(str(R.string.login_nav_password_change), screen.text(R.id.safety_password));
        // Google starts linked, so clicking it asks to unbind with an id, while Facebook,
        // unlinked, asks to bind.
        assertTrue(screen.<CompoundButton>view(R.id.safety_google).isChecked());
        screen.click(R.id.safety_google);
        screen.click(R.id.safety_facebook);
        assertEquals(Arrays.asList("google unbind 200001", "facebook bind"), PlatformSignIn.requests());
        screen.click(R.id.safety_delete);
        // Deleting the account opens /account/delete on the configured base URL.
        assertEquals(BaseModuleApp.getBaseUrl() + "/account/delete", shadowOf(screen.activity).getNextStartedActivity().getDataString());
        // The password row opens an email page prefilled with the account's address.
        screen.click(R.id.safety_password_row);
        assertEquals("sky@example.com", screen.text(R.id.email_input));
        screen.click(R.id.nav_back);
        screen.click(R.id.safety_email_row);
        assertEquals("email_unbind", screen.arg("action_type"));
        // Reopening the email row inside the cooldown sends no second code; the outbox still holds
        // the first.
        screen.click(R.id.nav_back);
        screen.click(R.id.safety_email_row);
        assertEquals(1, GameServerStub.outbox().size());

        screen.click(R.id.nav_back);
        screen.click(R.id.safety_tsv);
        // Page 23's auth code comes back to page 0, which toggles.
        assertEquals("tsv_toggle", screen.arg("action_type"));
        // A wrong code keeps the flow on page 23. The issued code returns to page 0, turns
        // two-step on in the stub's account, and the switch shows it.
        screen.type(R.id.verify_code, "000000");
        screen.click(R.id.verify_next);
        assertEquals(23, screen.pageNo());
        screen.type(R.id.verify_code, GameServerStub.lastCode("sky@example.com"));
        screen.click(R.id.verify_next);
        assertEquals(0, screen.pageNo());
        assertTrue(GameServerStub.account(10001).tsv);
        assertTrue(screen.<CompoundButton>view(R.id.safety_tsv).isChecked());
    }

    @Test
    public void recreatedNavigationKeepsItsPagesOnce() throws Exception {
        // After recreation the restored fragments must not be joined by a second copy of page 6,
        // so exactly one back-stack entry remains.
        NavScreen screen = new NavScreen(6, null);
        screen.controller.recreate();
        NavScreen.settle();
        assertEquals(1, screen.controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void accountSafetyPasswordChangeWithTwoStepGoesOnOnceVerified() throws Exception {
        NavScreen.account(10001, "sky@example.com", true);
        // With two-step on, the password row detours through verify page 23 before any password
        // page.
        GameServerStub.account(10001).tsv = true;
        NavScreen screen = new NavScreen(0, null);
        screen.click(R.id.safety_password_row);
        assertEquals(23, screen.pageNo());
        assertEquals("pwd_change", screen.arg("action_type"));
        BaseModuleApp.setBaseUrl(GameServerStub.url() + "/gone"); // the send fails: free to try again
        screen.click(R.id.verify_send);
        assertTrue(screen.view(R.id.verify_send).isEnabled());
        BaseModuleApp.setBaseUrl(GameServerStub.url());
        screen.click(R.id.verify_send);
        screen.type(R.id.verify_code, GameServerStub.lastCode("sky@example.com"));
        // Once verified, the flow reaches page 16, the modify-password email page, prefilled with
        // the address.
        screen.click(R.id.verify_next);
        assertEquals(16, screen.pageNo());
        assertEquals("sky@example.com", screen.text(R.id.email_input));
    }

    @Test
    public void accountSafetyTwoStepToggleFailsBackWithoutProof() throws Exception {
        // An account with an empty email and no password shows question_unfinished and offers to
        // set a password.
        NavScreen.account(10002, "", false);
        NavScreen screen = new NavScreen(0, null);
        assertEquals(str(R.string.question_unfinished), screen.text(R.id.safety_email));
        assertEquals(str(R.string.login_nav_password_set), screen.text(R.id.safety_password));
        // Toggling two-step for this account raises the error toast and leaves the switch off.
        screen.click(R.id.safety_tsv);
        assertEquals(str(R.string.toggle_tsv_error), NavScreen.toast());
        assertFalse(screen.<CompoundButton>view(R.id.safety_tsv).isChecked());
    }
}
