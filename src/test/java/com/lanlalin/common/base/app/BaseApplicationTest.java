/*
 * Checks under Robolectric that the test runtime starts the app as a BaseApplication and that its
 * static accessors return that same instance. It also checks that the center module's string and
 * layout resources resolve through that context.
 */
package com.lanlalin.common.base.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    @Test
    public void applicationStartsWithTheAppsOwnResources() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getApp());
        // A non-empty app_name shows the resource table is loaded. Inflating with a null parent
        // only proves the loading layout builds, not how it would be laid out in a window.
        assertTrue(BaseApplication.getContext().getString(com.lanlalin.center.R.string.app_name).length() > 0);
        View loading = LayoutInflater.from(BaseApplication.getContext()).inflate(com.lanlalin.center.R.layout.dialog_loading, null);
        assertNotNull(loading);
    }
}
