package com.fenlatix.watch.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.server.WatchServer;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start of the map screen's jobs: signing in on the login screen, then the main screen. */
class MainScreen {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    MainScreen() throws Exception {
        controller = AppTestSupport.signIn();
        activity = controller.get();
    }

    /** The map screen (AMap's in Chinese, else Google's), once the account's first watch is on it. */
    @SuppressWarnings("unchecked")
    <T extends BaseFragment> T map() throws Exception {
        // The fragment is looked up once, and the wait polls that same instance.
        BaseFragment map = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The locale decides which map class this is. Tests in "zh" get MapFragment. The caller
        // picks T, which is why the cast is unchecked.
        AppTestSupport.waitFor(() -> map instanceof MapFragment ? ((MapFragment) map).deviceMarker != null
                : ((GoogleMapFragment) map).deviceMarker != null);
        return (T) map;
    }

    /** The screen in a container of the main screen. */
    Object in(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    String string(int id) {
        return activity.getString(id);
    }

    /** Lets the app's clock run on (delayed steps on the main thread). */
    static void idleFor(long ms) {
        // Advances the paused main looper's clock by ms and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Ends the screen, so its timers stop. */
    void close() {
        // Driving the activity to destroyed is what stops the map's timers between tests.
        controller.pause().stop().destroy();
    }
}
