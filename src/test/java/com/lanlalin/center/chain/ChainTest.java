/*
 * Tests that ChainManager's handlers run their nodes one at a time. Each node's listener records
 * its id in shown and then shows itself. The next node starts only when the current one ends: its
 * dialog is dismissed, or an activity of the class it named is destroyed. Clearing stops the
 * chain, drops a shown dialog and finishes an open node activity. ChainManager.INSTANCE is shared
 * across tests, so tearDown clears it and idles.
 */
package com.lanlalin.center.chain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ChainTest {
    private static final ChainManager chains = ChainManager.INSTANCE;
    private static final Executor NEXT = ChainNode::complete;
    private final Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<Integer> shown = new ArrayList<>();

    @After
    public void tearDown() {
        chains.clearChainHandler(); // drops both handlers, dismisses what a test left on screen
        idle();
    }

    /** A node in dialog mode; its listener shows it, as a caller's would. */
    private DialogNode dialogNode(int id) {
        DialogNode node = DialogNode.Companion.create(id, NEXT);
        node.setNodeDialog(new DialogNode.NodeDialog(host));
        // The id is recorded before show, so shown lists the order in which the chain started its
        // nodes.
        node.setListener(() -> { shown.add(id); node.show(false, ""); });
        return node;
    }

    private DialogNode activityModeNode(int id, Class<?> activity) {
        DialogNode node = DialogNode.Companion.create(id, NEXT);
        node.setListener(() -> { shown.add(id); node.show(true, activity.getName()); });
        return node;
    }

    @Test
    public void nodesRunOneAfterAnother() {
        chains.buildHomeDialogHandler();
        DialogNode first = dialogNode(1);
        ActivityNode third = ActivityNode.Companion.create(3, FragmentActivity.class.getName(), NEXT);
        third.setListener(() -> { shown.add(3); third.show(); });
        chains.getHomeDialogHandler().addNode(first).addNode(activityModeNode(2, Activity.class)).addNode(third).addNode(dialogNode(4));

        chains.startHomeDialogHandler();
        // Starting the handler runs only the first node; the rest wait.
        assertEquals(List.of(1), shown);
        assertTrue(first.getNodeDialog().isShowing());
        first.getNodeDialog().dismiss();
        // Idling runs the main-looper work the dismissal set off, which starts node 2.
        idle();
        assertEquals(List.of(1, 2), shown);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Destroying an activity of a class other than the one node 2 named leaves the chain where
        // it is.
        Robolectric.buildActivity(FragmentActivity.class).setup().destroy(); // not node 2's activity
        assertEquals(List.of(1, 2), shown);
        second.destroy();
        // Destroying node 2's activity starts node 3 with no idle in between.
        assertEquals(List.of(1, 2, 3), shown);
        Robolectric.buildActivity(FragmentActivity.class).setup().destroy();
        assertEquals(List.of(1, 2, 3, 4), shown);
    }

    @Test
    public void clearingDismissesTheDialogAndStopsTheChain() {
        chains.buildClapFaceDialogHandler();
        DialogNode first = dialogNode(1);
        chains.getClapFaceDialogHandler().addNode(first).addNode(dialogNode(2));
        chains.startClapFaceDialogHandler();
        assertTrue(first.getNodeDialog().isShowing());

        chains.clearChainHandler();
        idle();
        assertEquals(List.of(1), shown);
        // Clearing drops the node's dialog, and node 2 is never started, even after idling.
        assertNull(first.getNodeDialog());
    }

    @Test
    public void clearingFinishesTheNodesActivity() {
        chains.buildHomeDialogHandler();
        chains.getHomeDialogHandler().addNode(activityModeNode(1, Activity.class)).addNode(dialogNode(2));
        chains.startHomeDialogHandler();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        chains.clearChainHandler();
        // The activity is finishing right after clearing, before it is destroyed; its later
        // destroy does not start node 2.
        assertTrue(page.get().isFinishing());
        page.destroy();
        idle();
        assertEquals(List.of(1), shown);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
