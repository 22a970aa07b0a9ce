/*
 * Checks how the web clients report a call through OnResponseListener. A success answer ends in
 * onSuccess with parsed data, another server code in onError with the server's message, and an
 * HTTP error or unreachable server in onServerError. Each test passes Answer objects, which log
 * every callback as a string and note whether it ran on the main looper. ServerRule.await() runs
 * after the requests so the answers arrive before the assertions.
 */
package com.lanlalin.center.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.lanlalin.center.R;
import com.lanlalin.center.entity.ChangePasswordForm;
import com.lanlalin.center.entity.account.AccountSettingsResponse;
import com.lanlalin.center.entity.account.ThirdPartyAccountResponse;
import com.lanlalin.center.router.moduleApplication.BaseModuleApp;
import com.lanlalin.center.web.error.ServerOnError;
import com.lanlalin.common.base.web.OnResponseListener;
import com.lanlalin.login.view.fragment.safety.email.model.EmailRetrievePasswordModel;
import com.lanlalin.login.web.LoginWebApi;
import com.lanlalin.stub.server.GameServerStub;
import com.lanlalin.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The protocol the web clients rest on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebProtocolTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what a call answered, and whether on the main thread. */
    static class Answer<T> implements OnResponseListener<T> {
        /**
         * Keeps every callback in order, so a second or mixed callback shows as a longer list.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set only by onSuccess.
         */
        T data;
        boolean onMain;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            record("success");
        }

        @Override
        public void onError(int code, String message) {
            record("error " + code + " " + message);
        }

        @Override
        public void onServerError(int code) {
            record("server error " + code);
        }

        private void record(String call) {
            calls.add(call);
            // Overwritten on every callback, so it describes the last one.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void codeOneGivesTheParsedDataOnTheMainThread() throws Exception {
        ServerRule.signIn(10001);
        // The account's tsv flag set to true comes back in the settings as the string "1".
        GameServerStub.account(10001).tsv = true;
        Answer<AccountSettingsResponse> setting = new Answer<>();
        Answer<List<ThirdPartyAccountResponse>> bound = new Answer<>();
        Answer<Boolean> taken = new Answer<>();
        Answer<Boolean> free = new Answer<>();

        UserApi.getAccountSetting(context, setting);
        LoginTempApi.getBindThirdPlatformList(context, bound);
        LoginTempApi.accountCheck(context, "sky_runner", "1", taken);
        LoginTempApi.accountCheck(context, "new_player", "1", free);
        // Nothing is delivered before await, so results arrive asynchronously.
        assertEquals(0, setting.calls.size());
        ServerRule.await();

        assertEquals(List.of("success"), setting.calls);
        assertTrue(setting.onMain);
        assertEquals("1", setting.data.tsv);
        assertEquals("google", bound.data.get(0).platform);
        assertEquals(Long.valueOf(200001), bound.data.get(0).id);
        // An existing account name answers false and an unused one true.
        assertEquals(false, taken.data);
        assertEquals(true, free.data);
    }

    @Test
    public void aMailedCodeIsCheckedAgainstTheOutbox() throws Exception {
        EmailRetrievePasswordModel model = new EmailRetrievePasswordModel();
        Answer<Object> sent = new Answer<>();
        model.sendCode(context, 10001, "sky@example.com", sent);
        ServerRule.await();
        assertEquals(List.of("success"), sent.calls);
        // Reads the code the server stored for that address when sendCode ran.
        String code = GameServerStub.lastCode("sky@example.com");

        Answer<Boolean> right = new Answer<>();
        Answer<Boolean> wrong = new Answer<>();
        model.verifyCode(context, 10001, "sky@example.com", code, right);
        // Appending "9" makes a code that cannot equal the stored one, so the answer is false.
        model.verifyCode(context, 10001, "sky@example.com", code + "9", wrong);
        ServerRule.await();
        assertEquals(true, right.data);
        assertEquals(false, wrong.data);
    }

    @Test
    public void anotherCodeGoesToOnErrorWithTheServersMessage() throws Exception {
        Answer<Object> nobody = new Answer<>();
        // Without signing in, the server answers code 1001 with its own message.
        LoginWebApi.modifyPassword(context, new ChangePasswordForm("a", "b"), nobody);
        ServerRule.await();
        assertEquals(List.of("error 1001 Not signed in"), nobody.calls);

        ServerRule.signIn(10001);
        String old = GameServerStub.account(10001).password;
        Answer<Object> wrongOld = new Answer<>();
        Answer<Object> changed = new Answer<>();
        // Awaiting in between makes the wrong-password call finish before the right one; only the
        // right one changes the stored password.
        LoginWebApi.modifyPassword(context, new ChangePasswordForm("wrong", "new"), wrongOld);
        ServerRule.await();
        LoginWebApi.modifyPassword(context, new ChangePasswordForm(old, "new"), changed);
        ServerRule.await();

        assertEquals(List.of("error 1003 Wrong password"), wrongOld.calls);
        assertTrue(wrongOld.onMain);
        assertEquals(List.of("success"), changed.calls);
        assertEquals("new", GameServerStub.account(10001).password);
    }

    @Test
    public void anHttpErrorOrADeadServerGoesToOnServerError() throws Exception {
        String url = GameServerStub.url();
        // An unknown path makes the HTTP layer answer 404, which arrives as a server error with
        // that status.
        BaseModuleApp.setBaseUrl(url + "/missing");
        Answer<AccountSettingsResponse> notFound = new Answer<>();
        UserApi.getAccountSetting(context, notFound);
        ServerRule.await();
        assertEquals(List.of("server error 404"), notFound.calls);

        // Restoring the URL before stopping the server makes the failure about the dead server
        // alone; no response at all is reported as -1.
        BaseModuleApp.setBaseUrl(url);
        GameServerStub.stop();
        Answer<AccountSettingsResponse> dead = new Answer<>();
        UserApi.getAccountSetting(context, dead);
        ServerRule.await();
        assertEquals(List.of("server error -1"), dead.calls);
        assertTrue(dead.onMain);

        // Code -1 is shown as the network error toast.
        ServerOnError.showOnServerError(context, -1);
        assertEquals(context.getString(R.string.web_error_network), ShadowToast.getTextOfLatestToast());
    }
}
