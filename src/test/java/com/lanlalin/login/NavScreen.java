package com.lanlalin.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.center.utils.DialogUtils;
import com.lanlalin.login.view.activity.common.AccountNavActivity;
import com.lanlalin.stub.signin.PlatformSignIn;
import com.lanlalin.testing.ServerRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The account screen driven as a user would, against the server stand-in. */
class NavScreen {
    /**
     * Shared by every screen built in a test; only Rule.after destroys and empties it.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    final ActivityController<AccountNavActivity> controller;
    final AccountNavActivity activity;

    NavScreen(int page, Bundle extras) throws Exception {
        // The extras are added after NAV_PAGE, so a NAV_PAGE key in extras replaces the page
        // argument.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountNavActivity.class).putExtra("NAV_PAGE", page);
        if (extras != null) intent.putExtras(extras);
        controller = Robolectric.buildActivity(AccountNavActivity.class, intent).setup();
        OPEN.add(controller);
        activity = controller.get();
        settle();
    }

    /** Lets web calls answer, fragment changes commit and bindings run. */
    static void settle() throws Exception {
        ServerRule.await();
        // Running the main looper 50 ms ahead lets short delayed posts run; the second await then
        // waits for any web calls those posts started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ServerRule.await();
    }

    /**
     * Id 0 means nobody is signed in; Rule.after uses account(0, "", false) to reset.
     */
    static void account(long id, String email, boolean hasPassword) {
        ServerRule.signIn(id);
        AccountCenter.newInstance().email.set(email);
        AccountCenter.newInstance().hasPassword.set(hasPassword);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String toast() {
        // With no toast shown yet this gives the string "null", not null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    int pageNo() {
        // Throws if the shown fragment has no arguments, and fails on null if fl_container holds
        // no fragment.
        return page().requireArguments().getInt("NAV_PAGE");
    }

    String arg(String key) {
        // A missing key gives "null".
        return String.valueOf(page().requireArguments().get(key));
    }

    <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    void type(int id, String text) throws Exception {
        this.<TextView>view(id).setText(text);
        settle();
    }

    void click(int id) throws Exception {
        view(id).performClick();
        settle();
    }

    /** The server rule that also closes the screens, signs out and clears the sign-in stand-in. */
    static class Rule extends ServerRule {
        @Override
        protected void after() {
            // Steps every screen through pause, stop and destroy in lifecycle order, so no
            // activity outlives the test.
            for (ActivityController<?> c : OPEN) c.pause().stop().destroy();
            OPEN.clear();
            DialogUtils.newsInstant().hideLoadingDialog();
            PlatformSignIn.clear();
            // ServerRule.after stops the server and signs out; the account call after it also
            // clears the email and the password flag.
            super.after();
            account(0, "", false);
        }
    }
}
