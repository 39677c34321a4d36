package com.fenlatix.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.fragment.MapFragment;
import com.fenlatix.watch.server.WatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** SlidingActivity's slide-out panel, opened and closed by its button and by swipes. */
@RunWith(RobolectricTestRunner.class)
public class SlidingActivityTest {
    private WatchServer server;
    private ActivityController<SlidingActivity> controller;
    private SlidingActivity sliding;
    /**
     * Every touch adds 100 ms to this clock, so the events reach the activity in time order.
     */
    private long time = SystemClock.uptimeMillis();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        controller = Robolectric.buildActivity(SlidingActivity.class).setup();
        sliding = controller.get();
        // Runs whatever setup posted to the main looper before the test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /** A finger's event at x, mid-height, 100 ms after the previous one. */
    private void touch(int action, float x) {
        time += 100;
        // Each event gets its own downTime, equal to its eventTime, at half the screen height.
        sliding.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, sliding.getScreenHeight() / 2f, 0));
    }

    private void waitUntil(boolean open) throws InterruptedException {
        int margin = open ? sliding.openMargin : sliding.closedMargin;
        // Waits for both the flag and the final margin, so a panel still moving does not pass.
        AppTestSupport.waitFor(() -> sliding.isOpen == open && sliding.contentParams.leftMargin == margin);
    }

    @Test
    public void theMenuOpensAndClosesByItsButtonAndBySwipes() throws Exception {
        int width = sliding.getScreenWidth();
        // The closed panel leaves 18% of the width showing. For a width of 480, (int) 86.4 is 86,
        // so closedMargin is -(480 - 86) = -394.
        assertEquals(-(width - (int) (0.18 * width)), sliding.closedMargin);
        assertEquals(sliding.closedMargin, sliding.contentParams.leftMargin);
        assertFalse(sliding.isOpen);

        sliding.findViewById(R.id.menu_button).performClick();
        waitUntil(true);
        assertNotNull(sliding.getSupportFragmentManager().findFragmentByTag("map_fragment"));
        sliding.findViewById(R.id.menu_button).performClick();
        waitUntil(false);

        // the panel follows the finger, then opens once the swipe passes half the screen
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 10 + width / 4);
        // While dragged, the margin moves by exactly the distance the finger travelled.
        assertEquals(sliding.closedMargin + width / 4, sliding.contentParams.leftMargin);
        // Three quarters of the width is past half the screen, so the release below must open the
        // panel.
        touch(MotionEvent.ACTION_MOVE, 10 + width * 3 / 4);
        touch(MotionEvent.ACTION_UP, 10 + width * 3 / 4);
        waitUntil(true);
        int maps = 0;
        // Counts MapFragments across both openings. A second map added on reopening would make
        // this 2.
        for (Fragment fragment : sliding.getSupportFragmentManager().getFragments())
            maps += fragment instanceof MapFragment ? 1 : 0;
        assertEquals(1, maps); // opened twice, one map
        // A swipe from the right edge back to x = 20 closes the panel.
        touch(MotionEvent.ACTION_DOWN, width - 10);
        touch(MotionEvent.ACTION_MOVE, width / 2);
        touch(MotionEvent.ACTION_UP, 20);
        waitUntil(false);
    }
}
