/*
 * Drives the center dialogs through their views on a fresh AppCompatActivity built in setUp, and
 * checks what they show, what they call back, what they send to GameServerStub and which TCAgent
 * events they record. shown and click each end by draining the main looper, so work posted by show
 * or by a click handler has run before any assertion. glideRequest reads the request Glide
 * attached to the dialog's picture view, and events lists recorded analytics names. Listener
 * lambdas append to the shared calls list, whose order the tests compare. Network work is waited
 * for with ServerRule.await.
 */
package com.lanlalin.center.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanlalin.center.R;
import com.lanlalin.center.view.dialog.picker.PickerDialog;
import com.lanlalin.center.view.dialog.safe.SafeCtrlDialog;
import com.lanlalin.center.view.dialog.verificationcode.AppealDialog;
import com.lanlalin.center.web.WebClient;
import com.lanlalin.stub.server.GameServerStub;
import com.lanlalin.testing.ServerRule;
import com.tendcloud.tenddata.TCAgent;
import com.weigan.loopview.LoopView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** The center dialogs, driven through their views as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CenterDialogsTest {
    /**
     * Serves the requests made by DecoratePreviewDialog, SafeCtrlDialog and AppealDialog.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private AppCompatActivity activity;
    /**
     * Listener calls in the order they happened. JUnit builds a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() brings the activity to the resumed state, so dialogs can attach windows to it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Clears analytics left from earlier tests, so events() sees only this test's.
        TCAgent.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns its argument, so a dialog can be created, shown and assigned in one expression.
     */
    private static <T extends Dialog> T shown(T dialog) {
        dialog.show();
        idle();
        return dialog;
    }

    private static ImageView pic(Dialog dialog) {
        return dialog.findViewById(R.id.pic);
    }

    /** What Glide was asked to load into the dialog's picture (null: nothing). */
    private static String glideRequest(Dialog dialog) {
        // Glide keeps its request as a tag on the target view. Its text names the model and
        // transcodeClass, which the tests match.
        Object request = pic(dialog).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return request == null ? null : request.toString();
    }

    private static String toast() {
        // Text of the most recent toast, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return activity.getString(id);
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (TCAgent.Event event : TCAgent.getEvents()) names.add(event.name);
        return names;
    }

    private static void click(Dialog dialog, int id) {
        // Throws if the dialog has no view with that id.
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void gifDialogShowsTheOneSourceItIsGiven() {
        String gif = GameServerStub.url() + "/pictures/sparkle.gif";
        // Resource only, with an empty URL: the drawable is set directly and no load is requested.
        GifDialog fromRes = shown(new GifDialog(activity, "", R.drawable.ic_suit_50, false));
        assertNotNull(pic(fromRes).getDrawable());
        // With the flag true a URL is loaded as a GifDrawable; with it false, as a plain Drawable.
        assertTrue(glideRequest(shown(new GifDialog(activity, gif, 0, true))).contains("model=" + gif + ", transcodeClass=class com.bumptech.glide.load.resource.gif.GifDrawable"));
        assertTrue(glideRequest(shown(new GifDialog(activity, gif, 0, false))).contains("transcodeClass=class android.graphics.drawable.Drawable"));
        // Both a URL and a resource, or neither, give no picture and no request, so exactly one
        // source must be given.
        for (GifDialog empty : Arrays.asList(new GifDialog(activity, gif, R.drawable.ic_suit_50, false), new GifDialog(activity, "", 0, true))) {
            assertNull(pic(shown(empty)).getDrawable());
            assertNull(glideRequest(empty));
        }
        click(fromRes, R.id.btn_close);
        assertFalse(fromRes.isShowing());
    }

    @Test
    public void oneImageDialogConfirmTellsTheListenerThenCloses() {
        String url = GameServerStub.url() + "/pictures/gift.png";
        OneButtonWithOneImageDialog dialog = new OneButtonWithOneImageDialog(activity, "Your daily gift", url);
        // Records whether the dialog is still showing when the listener runs. The expected "true"
        // means the listener is called before the dialog closes.
        dialog.setMakeSureListener(() -> calls.add("sure while showing: " + dialog.isShowing()));
        shown(dialog);
        assertEquals("Your daily gift", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(glideRequest(dialog).contains("model=" + url));
        click(dialog, R.id.btn_sure);
        assertEquals(Arrays.asList("sure while showing: true"), calls);
        assertFalse(dialog.isShowing());

        OneButtonWithOneImageDialog closed = shown(new OneButtonWithOneImageDialog(activity, "x", url));
        click(closed, R.id.btn_close);
        assertFalse(closed.isShowing());
        // The close button adds nothing to calls; that dialog has no listener set.
        assertEquals(1, calls.size());
    }

    @Test
    public void hideNavigationBarDialogKeepsTheBarsHidden() {
        // The flags the dialog is expected to keep on its decor view.
        int hidden = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        OneButtonHideNavigationBarDialog dialog = shown(new OneButtonHideNavigationBarDialog(activity));
        View decor = dialog.getWindow().getDecorView();
        assertEquals(hidden, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        // After the flags are cleared, a visibility-change dispatch makes the dialog set them
        // again.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(hidden, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        // Losing focus does not restore them; regaining focus does.
        dialog.onWindowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility());
        dialog.onWindowFocusChanged(true);
        assertEquals(hidden, decor.getSystemUiVisibility());
    }

    private DecoratePreviewDialog preview(String id, String type) {
        // The first lambda records that no picture was found and the second that one was found,
        // each tagged type:id, so calls shows which path ran for which dialog.
        return shown(new DecoratePreviewDialog(activity, id, type,
                () -> record("no picture " + type + ":" + id), () -> record("picture " + type + ":" + id)));
    }

    /**
     * Returns Unit because the dialog's callbacks are Kotlin functions that return Unit.
     */
    private Unit record(String call) {
        calls.add(call);
        return Unit.INSTANCE;
    }

    @Test
    public void decoratePreviewUsesTheBundledPictureOrAsksTheServer() throws Exception {
        DecoratePreviewDialog bundled = preview("1412", "decoration");
        // A bundled decoration makes no request at all.
        assertEquals(0, WebClient.pending());
        assertEquals(Integer.valueOf(R.drawable.decoration_1412), bundled.getResId().get());
        assertNotNull(pic(bundled).getDrawable());

        DecoratePreviewDialog fetched = preview("52", "suit");
        DecoratePreviewDialog missing = preview("53", "suit");
        // Waits for both server lookups, then drains the main looper so their results reach the
        // dialogs.
        ServerRule.await();
        idle();
        assertEquals(GameServerStub.url() + "/pictures/suit_52.png", fetched.getPreviewImgUrl().get());
        assertTrue(fetched.isShowing());
        assertTrue(glideRequest(fetched).contains("model=" + GameServerStub.url() + "/pictures/suit_52.png"));
        // No picture exists for suit 53, so that dialog closes instead of showing.
        assertFalse(missing.isShowing());

        GameServerStub.stop();
        // With the server stopped the lookup fails, and the dialog closes and reports no picture.
        DecoratePreviewDialog failed = preview("700", "decoration");
        ServerRule.await();
        assertFalse(failed.isShowing());
        assertEquals(Arrays.asList("picture suit:52", "no picture suit:53", "no picture decoration:700"), calls);
    }

    @Test
    public void safeCtrlDialogChecksTheEmailThenReportsIt() throws Exception {
        // SafeCtrlDialog is a Kotlin object, so Java reaches it through INSTANCE. The dialog it
        // shows is fetched with ShadowDialog.
        SafeCtrlDialog.INSTANCE.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.edit);
        click(dialog, R.id.btn_right);
        assertEquals(text(R.string.account_email_is_empty), toast());
        // An address without a dotted domain fails the pattern check, and the dialog stays open.
        email.setText("sky@example");
        click(dialog, R.id.btn_right);
        assertEquals(text(R.string.bind_email_pattern_error), toast());
        assertTrue(dialog.isShowing());
        email.setText("sky@example.com");
        click(dialog, R.id.btn_right);
        // A valid address closes the dialog at once, before the server answers.
        assertFalse(dialog.isShowing());
        ServerRule.await();
        // The newest mail in the outbox is the one this report sent.
        GameServerStub.Mail mail = GameServerStub.outbox().get(GameServerStub.outbox().size() - 1);
        assertEquals("sky@example.com safe_ctrl", mail.email + " " + mail.purpose);
        assertEquals(text(R.string.app_fragment_safe_ctrl_report_success), toast());
        assertEquals(Arrays.asList("safe_ctrl_dialog_show", "safe_ctrl_dialog_click_report"), events());

        TCAgent.clear();
        SafeCtrlDialog.INSTANCE.show(activity);
        // The left button is recorded as cancel, while cancel() on the dialog is recorded as
        // close.
        click(ShadowDialog.getLatestDialog(), R.id.btn_left);
        SafeCtrlDialog.INSTANCE.show(activity);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(Arrays.asList("safe_ctrl_dialog_show", "safe_ctrl_dialog_click_cancel",
                "safe_ctrl_dialog_show", "safe_ctrl_dialog_click_close"), events());
    }

    private AppealDialog appeal(String msg, String email, String desc) {
        // Shows the dialog, fills both fields and presses confirm. The Runnable records "else"
        // each time it is called.
        AppealDialog dialog = shown(new AppealDialog(activity, msg, () -> calls.add("else")));
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        ((EditText) dialog.findViewById(R.id.desc)).setText(desc);
        click(dialog, R.id.btn_sure);
        return dialog;
    }

    @Test
    public void appealDialogChecksItsFieldsAndTheWaitBeforePosting() throws Exception {
        // The message gives the account shown in the dialog and the userId the appeal is sent
        // with.
        String msg = "{\"account\":\"sky_runner\",\"userId\":10001}";
        // With both fields empty, the email error comes first, so the email is checked before the
        // description.
        appeal(msg, "", "");
        assertEquals(text(R.string.account_email_is_empty), toast());
        AppealDialog dialog = appeal(msg, "me@example.com", "");
        assertEquals(text(R.string.input_et_not_empty), toast());
        assertEquals("sky_runner", ((TextView) dialog.findViewById(R.id.account)).getText().toString());
        assertTrue(events().contains("verify_show_appeal"));
        ((EditText) dialog.findViewById(R.id.desc)).setText("Someone took my account");
        // Clicked without draining the looper, so the loading state is seen while the request is
        // still pending.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertTrue(dialog.isLoading().get());
        ServerRule.await();
        assertEquals("me@example.com appeal", GameServerStub.outbox().get(0).email + " " + GameServerStub.outbox().get(0).purpose);
        assertEquals(text(R.string.base_dialog_appeal_success), toast());
        // Success closes the dialog and runs the callback once.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("else"), calls);

        AppealDialog again = appeal(msg, "me@example.com", "Still locked out");
        ServerRule.await();
        // A second appeal inside the wait is refused. The minutes left can read 29 or 30,
        // depending on when the count is taken.
        assertTrue(toast().matches("You appealed recently\\. Try again in (29|30) minutes\\."));
        // The refusal clears the loading state and sends no mail, so the outbox still holds one.
        assertFalse(again.isLoading().get());
        // Closing with the button runs the same callback as a successful appeal.
        click(again, R.id.btn_close);
        assertEquals(Arrays.asList("else", "else"), calls);
        assertEquals(1, GameServerStub.outbox().size());

        // Without a userId in the message, loading never starts.
        AppealDialog noUser = appeal("{\"account\":\"guest\"}", "me@example.com", "Help");
        assertFalse(noUser.isLoading().get());
    }

    @Test
    public void pickerDialogHandsTheChosenIndexToTheCallback() {
        List<Integer> chosen = new ArrayList<>();
        // Three items, starting at index 1; the callback receives the chosen index.
        PickerDialog picker = new PickerDialog(Arrays.asList("Asia", "Europe", "Oceania"), 1, chosen::add);
        picker.show(activity.getSupportFragmentManager(), "picker");
        idle();
        assertTrue(picker.getDialog() instanceof BottomSheetDialog);
        View root = picker.requireView();
        LoopView wheel = root.findViewById(R.id.loop_view);
        assertEquals(1, wheel.getSelectedItem());
        // The wheel's height is a third of the screen height, truncated to whole pixels.
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.33), wheel.getLayoutParams().height);
        root.findViewById(R.id.btn_sure).performClick();
        // Confirming without scrolling hands back the starting index.
        assertEquals(Arrays.asList(1), chosen);
        root.findViewById(R.id.btn_cancel).performClick();
        idle();
        // Cancel removes the fragment from its manager.
        assertFalse(picker.isAdded());

        // Rotated while shown: the system re-creates the sheet without the caller's list and callback.
        ActivityController<AppCompatActivity> rotated = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new PickerDialog(Arrays.asList("Asia"), 0, chosen::add).show(rotated.get().getSupportFragmentManager(), "picker");
        idle();
        // After recreation no fragment is found under the tag, so the picker does not survive
        // rotation.
        rotated.recreate();
        idle();
        assertNull(rotated.get().getSupportFragmentManager().findFragmentByTag("picker"));
    }
}
