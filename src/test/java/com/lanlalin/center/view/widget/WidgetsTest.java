/*
 * Checks three small custom views and the list countdown dispatcher under Robolectric.
 * AnimImageView must cancel its current AnimatorSet when a new one replaces it, on cancelAnim, and
 * when detached. started() builds long-running sets that record their own cancellation, so that
 * order can be compared. The timer test advances the main looper clock with idle() and reads each
 * timer's HH:MM:SS text.
 */
package com.lanlalin.center.view.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlalin.center.R;
import com.lanlalin.center.view.widget.countdowntimer.utils.ListCountDownTimerDispatcher;
import com.lanlalin.center.view.widget.countdowntimer.view.GCountDownTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void animLoadingAndStartDrawableViews() {
        List<AnimatorSet> cancelled = new ArrayList<>();
        AnimImageView image = new AnimImageView(activity);
        // first is cancelled by being replaced, second by cancelAnim, third by removeView
        // detaching the view.
        AnimatorSet first = started(cancelled), second = started(cancelled), third = started(cancelled);
        image.setAnimSet(first);
        image.setAnimSet(second);
        image.cancelAnim();
        FrameLayout root = activity.findViewById(android.R.id.content);
        root.addView(image);
        image.setAnimSet(third);
        root.removeView(image);
        assertEquals(List.of(first, second, third), cancelled);

        LoadingView loading = new LoadingView(activity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, loading.getLayoutParams().height);
        assertEquals(Gravity.CENTER, loading.getGravity());
        View icon = loading.findViewById(R.id.iv_loading);
        // 41 dp converted with the display density and truncated to int, for both width and
        // height.
        assertEquals((int) (41 * activity.getResources().getDisplayMetrics().density), icon.getLayoutParams().width);
        assertEquals(icon.getLayoutParams().width, icon.getLayoutParams().height);

        StartDrawableTextView text = new StartDrawableTextView(activity);
        ColorDrawable dot = new ColorDrawable(0xFF000000);
        dot.setBounds(0, 0, 10, 10);
        text.setCompoundDrawables(dot, null, null, null);
        text.setText("one\ntwo\nthree");
        text.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, 300, text.getMeasuredHeight());
        int textHeight = text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom();
        // A compound drawable sits at the vertical centre h/2 by default. Moving it to the first
        // of three lines (centre h/6) needs an offset of -h/3, within one pixel.
        assertEquals(-textHeight / 3f, dot.getBounds().top, 1f); // beside the first of three lines
    }

    private static AnimatorSet started(List<AnimatorSet> cancelled) {
        AnimatorSet set = new AnimatorSet();
        // Ten seconds keeps the set running, so each cancel in the test actually fires
        // onAnimationCancel.
        set.play(ValueAnimator.ofFloat(0f, 1f).setDuration(10_000));
        set.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationCancel(Animator a) { cancelled.add(set); }
        });
        set.start();
        return set;
    }

    @Test
    public void oneTimerDrivesEveryItemToItsOwnEnd() {
        GCountDownTimer shortOne = new GCountDownTimer(activity), longOne = new GCountDownTimer(activity);
        ListCountDownTimerDispatcher dispatcher = new ListCountDownTimerDispatcher();
        dispatcher.registerTimer(shortOne, 3_000);
        // 3,725,000 ms is 1 h 2 min 5 s, hence "01:02:05".
        dispatcher.registerTimer(longOne, 3_725_000);
        dispatcher.startTime();
        // A zero-length idle runs the first tick at once.
        idle(0);
        assertEquals("00:00:03", shortOne.getText().toString());
        assertEquals("01:02:05", longOne.getText().toString());
        idle(1_000);
        assertEquals("00:00:02", shortOne.getText().toString());
        idle(2_000);
        // After three seconds the short timer stops at zero while the long one keeps counting,
        // both driven by the one dispatcher.
        assertEquals("00:00:00", shortOne.getText().toString());
        assertEquals("01:02:02", longOne.getText().toString());
        // After onDestroy no more ticks arrive, so ten more seconds leave the text unchanged.
        dispatcher.onDestroy();
        idle(10_000);
        assertEquals("01:02:02", longOne.getText().toString());
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs every message due in that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
