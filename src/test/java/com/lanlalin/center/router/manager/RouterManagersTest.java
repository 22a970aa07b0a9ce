/*
 * Checks the router managers against the service objects that RouteServiceManager.provide returns
 * by path. The first test sets answers on those services and checks that manager calls return
 * them, with each call logged in the service's asked list in call order. The second test empties
 * the registry and checks that the managers then answer false or null and reach nothing. It also
 * checks that waitABTest holds its callback until the AB test service is registered and loaded
 * again.
 */
package com.lanlalin.center.router.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.databinding.ObservableField;

import com.lanlalin.center.abtest.IABTestAction;
import com.lanlalin.center.entity.abtest.HomeABTestInfo;
import com.lanlalin.center.router.RouteServiceManager;
import com.lanlalin.stub.module.ABTestServiceStub;
import com.lanlalin.stub.module.AppCallServiceStub;
import com.lanlalin.stub.module.ModuleScreen;
import com.lanlalin.stub.module.TrackerServiceStub;
import com.lanlalin.stub.module.ZendeskServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/** The router managers against the services the Application registers at start. */
@RunWith(RobolectricTestRunner.class)
public class RouterManagersTest {
    /**
     * A fresh ModuleScreen per test serves as the context and host for the manager calls.
     */
    private final Activity activity = Robolectric.buildActivity(ModuleScreen.class).setup().get();
    private final List<Object> got = new ArrayList<>();

    @Test
    public void afterStartCallsReachTheServicesAndAnswersComeBack() {
        AppCallServiceStub appCall = (AppCallServiceStub) RouteServiceManager.provide("/appcall/service");
        appCall.showAds = true;
        appCall.setBedWarHall(true);
        assertTrue(AppCallManager.isShowAds(activity, 2, 7L));
        assertTrue(AppCallManager.isBedWarHall());
        AppCallManager.clickToShowVideo(activity, 3L);
        AppCallManager.showAdsTurntableDialog(activity, new ObservableField<>("spin"), true);
        // Each service records calls as the method name and its arguments joined by spaces, in
        // call order; for example, 2 and 7L become isShowAds 2 7.
        assertEquals(List.of("isShowAds 2 7", "clickToShowVideo 3", "showAdsTurntableDialog spin true"), appCall.getAsked());

        AppCallManager.showIndieTwoButtonDialog(activity, "Leave?", "Progress is kept", "Stay", "Leave", false,
                v -> got.add("leave"), v -> got.add("stay"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Progress is kept", shadowOf(dialog).getMessage().toString());
        // Clicking the negative button must run only the last listener, so got holds just stay.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("stay"), got);

        GoldenCubeManager.INSTANCE.openGoldenCubeTaskActivity(activity, "42");
        // The started intent carries the given id under detail.
        assertEquals("42", shadowOf(activity).getNextStartedActivity().getStringExtra("detail"));
        TrackerManager.INSTANCE.payTracker("diamonds_100");
        assertEquals(List.of("payTracker diamonds_100"), ((TrackerServiceStub) RouteServiceManager.provide("/tracker/service")).getAsked());
        ZendeskManager.INSTANCE.getZendeskUniqueCode(activity);
        assertEquals(1, ((ZendeskServiceStub) RouteServiceManager.provide("/zendesk/service")).getAsked().size());

        ABTestServiceStub abtest = (ABTestServiceStub) RouteServiceManager.provide("/abtest/service");
        HomeABTestInfo home = abtest.getHomeABTestAction().getABTestConfiguration();
        assertSame(home, ABTestManager.getHomeABTestAction().getABTestConfiguration());
        ABTestManager.getHomeABTestAction().displayAction("home", info -> got.add(info) ? Unit.INSTANCE : Unit.INSTANCE);
        // The index is 1 because got already holds stay at index 0 from the dialog.
        assertSame(home, got.get(1));
        assertSame(abtest.getAllABTestAction(), ABTestManager.getAllABTestAction());
    }

    @Test
    public void beforeLoadNothingHappensAndABTestWaitsForItsService() throws Exception {
        // Kept so that it can be registered again once the registry has been emptied.
        Object abtest = RouteServiceManager.provide("/abtest/service");
        AppCallServiceStub appCall = (AppCallServiceStub) RouteServiceManager.provide("/appcall/service");
        appCall.showAds = true;
        appCall.setBedWarHall(true);
        Field services = RouteServiceManager.class.getDeclaredField("SERVICES");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
        ABTestManager.load();
        AppCallManager.load();

        assertFalse(AppCallManager.isShowAds(activity, 2, 7L));
        assertFalse(AppCallManager.isBedWarHall());
        AppCallManager.showSettingDialog(activity);
        // The service flags were set true, yet the managers answer false and the service records
        // no call, so nothing reached it.
        assertTrue(appCall.getAsked().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ABTestManager.getAllABTestAction());
        IABTestAction<HomeABTestInfo> home = ABTestManager.getHomeABTestAction();
        // Without its service the home action still exists but has no configuration, and
        // displayAction calls nothing back.
        assertNull(home.getABTestConfiguration());
        home.displayAction("home", info -> got.add(info) ? Unit.INSTANCE : Unit.INSTANCE);
        ABTestManager.waitABTest(() -> got.add("loaded"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 200 ms of main-looper time pass and neither callback has run, so waitABTest is still
        // waiting.
        assertTrue(got.isEmpty());

        RouteServiceManager.register("/abtest/service", abtest);
        ABTestManager.load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        // After registering and loading, within 40 ms the held displayAction callback runs with
        // the service's configuration, and then the wait callback runs.
        assertEquals(List.of(((ABTestServiceStub) abtest).getHomeABTestAction().getABTestConfiguration(), "loaded"), got);
    }
}
