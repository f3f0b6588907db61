package com.ixvitro.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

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
    public void appStartsOnMainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationEx);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(4, navigation.getMenu().size());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertTrue(pager != null);
    }
}
