package com.fenlatix.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenlatix.watch.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RunLoadingActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server is started and stopped at once, so the splash runs with no server to reach.
        AppTestSupport.startServer().stop();
    }

    @Test
    public void splashOpensLoginAfterSixSeconds() throws Exception {
        RunLoadingActivity splash = Robolectric.buildActivity(RunLoadingActivity.class).setup().get();
        // At 5900 ms, just under the six-second delay, the login screen must not have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(AppTestSupport.started(splash));
        // Another 200 ms takes the clock to 6100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class, AppTestSupport.started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringSplashClosesWithoutLogin() throws Exception {
        RunLoadingActivity splash = Robolectric.buildActivity(RunLoadingActivity.class).setup().get();
        // Back is pressed before the delay ends. Idling 7 s, past the six seconds, shows the
        // delayed start never comes.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(splash.isFinishing());
        assertNull(AppTestSupport.started(splash));
    }
}
