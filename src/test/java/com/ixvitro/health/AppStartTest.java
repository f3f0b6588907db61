/*
 * A Robolectric check that the app boots. The manifest's application is ApplicationEx, and a
 * signed-in user reaches a resumed MainActivity whose pager adapter and bottom navigation both
 * hold four tabs.
 */
package com.ixvitro.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.design.widget.BottomNavigationView;
import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnMainActivityWithItsTabs() throws Exception {
        // the manifest's ApplicationEx (with the host's part, robolectric.properties), its onCreate run
        assertSame(RuntimeEnvironment.getApplication(), ApplicationEx.getInstance());
        // Stores the server user's tokens and the isLogin flag before the activity is built.
        TestSupport.signIn("13900069999", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        // The adapter may still be null right after setup, so the main looper is run until it is
        // set, at most 10 seconds.
        TestSupport.waitUntil(() -> activity.getAdapter() != null);
        assertEquals(4, activity.getAdapter().getCount());
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The navigation menu must match the adapter, one item per page.
        assertEquals(4, navigation.getMenu().size());
        assertEquals(View.VISIBLE, navigation.getVisibility());
    }
}
