package com.fenlatix.watch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.activity.ListItemActivity;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.server.WatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The main screen's menu items hosted by ListItemActivity, from signing in. */
@RunWith(RobolectricTestRunner.class)
public class ListItemActivityTest {
    private WatchServer server;
    private MainScreen screen;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Signing in sets the current watch later than the activity starts. The menu screens are
        // opened only once it is set.
        server = AppTestSupport.startServer();
        screen = new MainScreen();
        main = screen.activity;
        AppTestSupport.waitFor(() -> ManbuConfig.CurDevice != null);
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    /** Taps the menu entry; returns the ListItemActivity it starts, shown. */
    private ActivityController<ListItemActivity> open(int title) {
        // These entries start ListItemActivity instead of swapping a fragment. The started intent
        // is read back and built into a real activity here.
        AppTestSupport.openMenuEntry(main, title);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ListItemActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ListItemActivity.class, intent).setup();
    }

    @Test
    public void eachMenuItemOpensItsScreenWithItsTitleAndBackClosesIt() throws Exception {
        // Titles and screens are parallel arrays. The trace entry hosts MapFragment.
        int[] titles = { R.string.more_school_check, R.string.more_fence, R.string.more_family_guard,
                R.string.more_trace, R.string.more_temperature, R.string.more_interaction, R.string.more_message_center };
        Class<?>[] screens = { SchoolCheckFragment.class, ElectronicfenceFragment.class, FamilyProtectFragment.class,
                MapFragment.class, TemperatureFragment.class, ParentChildrenInteractionFragment.class, MessageCenterFragment.class };
        for (int i = 0; i < titles.length; i++) {
            ActivityController<ListItemActivity> controller = open(titles[i]);
            ListItemActivity item = controller.get();
            assertEquals(main.getString(titles[i]), ((TextView) item.findViewById(R.id.centerTitleBarText)).getText().toString());
            assertEquals(screens[i], item.getSupportFragmentManager().findFragmentById(R.id.listitem).getClass());
            item.findViewById(R.id.leftTitleBarButton).performClick();
            assertTrue(item.isFinishing());
            // Each screen is destroyed before the next opens, so only one ListItemActivity is
            // alive at a time.
            controller.pause().stop().destroy();
        }
        // Backing out of the hosted screens never finishes the main screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aNewIntentReloadsTheMessageCenter() throws Exception {
        ActivityController<ListItemActivity> controller = open(R.string.more_message_center);
        AppTestSupport.waitFor(() -> server.received.contains("getUnReadMessage"));
        // The first load has already happened, so a reload is counted against this number.
        int loads = Collections.frequency(server.received, "getUnReadMessage");
        controller.newIntent(new Intent(main, ListItemActivity.class));
        AppTestSupport.waitFor(() -> Collections.frequency(server.received, "getUnReadMessage") > loads);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
