package com.fenlatix.watch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.fenlatix.watch.activity.LoginActivity;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.watch.service.PopMessageService;
import com.fenlatix.watch.entity.MobileDevicAndLocation;
import com.fenlatix.watch.config.ManbuApplication;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.util.ApiClient;

import androidx.test.platform.app.InstrumentationRegistry;
import org.apache.http.impl.client.BasicCookieStore;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** What the tests and the start share: the stand-in server, the app's state, waiting. */
public class AppTestSupport {

    /** Starts the stand-in server, points the app at it and clears what a process start clears. */
    public static WatchServer startServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WatchServer server = new WatchServer();
        // The app reads the server address from its "ServerUrl" config entry, so this must come
        // before any activity starts.
        ManbuConfig.putInConfig(app, "ServerUrl", server.start());
        // Static state outlives a test in the shared JVM; without these resets, one test's login
        // and watch would carry into the next.
        ManbuApplication.activityList.clear();
        ManbuApplication.chache.clear();
        ManbuConfig.CurDevice = null;
        ManbuConfig.curUser = null;
        // A new cookie store means no session from an earlier test.
        ApiClient.cookies = new BasicCookieStore();
        LoginActivity.loggingIn = false;
        // The host's media: every source plays for 100 ms (the scanners' beep, recordings).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The caller must stop the server.
        return server;
    }

    /** Runs the main looper until the condition holds (background requests included), at most 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is polled every 20 ms for up to 30000 ms. The sleep gives background
        // threads time to post their replies.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // This runs what background requests have posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
        }
        throw new AssertionError("timed out");
    }

    /** Opens MainActivity's menu and taps the entry with that title. */
    public static void openMenuEntry(Activity main, int titleId) {
        main.findViewById(R.id.menu_button).performClick();
        // The menu list is taken to be the first child of menu_frame.
        android.widget.ListView menu = (android.widget.ListView) ((android.view.ViewGroup) main.findViewById(R.id.menu_frame)).getChildAt(0);
        // Every item whose text equals the title is clicked; if none matches, nothing happens and
        // nothing fails here.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (main.getString(titleId).equals(menu.getAdapter().getItem(i)))
                menu.performItemClick(null, i, i);
    }

    /** The activity that the given one started last, or null. */
    public static Class<?> started(Activity activity) throws ClassNotFoundException {
        android.content.Intent intent = shadowOf(activity).peekNextStartedActivity();
        // peek leaves the intent in place for a later getNextStartedActivity.
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    /** Signs in with the demo account as a user would; returns the main screen that opens. */
    public static MainActivity logIn() throws Exception {
        return signIn().get();
    }

    /** Signs in with the demo account as a user would; returns the controller of the main screen. */
    public static ActivityController<MainActivity> signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit1)).setText(WatchServer.LOGIN_NAME);
        ((EditText) login.findViewById(R.id.edit)).setText(WatchServer.PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        // Login starts the next screen only after the server has replied.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so it cannot be fetched twice.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** One round of the message service: the watch's unread messages reach the main screen as one batch. */
    public static void pushUnread(MainActivity main) throws Exception {
        ServiceController<PopMessageService> service = Robolectric.buildService(PopMessageService.class,
                new Intent(XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE).putExtra("OPTION", 1)).create().startCommand(0, 1);
        // The service shows its batch by starting an activity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // That intent goes to the existing main screen as a new intent rather than building a
        // second one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(main).getNextStartedActivity());
        service.destroy();
    }

    /** Makes the server's watch the current one, as the map screen does once the watches load. */
    public static void useWatch(WatchServer.Watch watch) throws Exception {
        // The watch's location JSON becomes the current device, as the app itself would parse it.
        ManbuConfig.CurDevice = (MobileDevicAndLocation) ApiClient.fromJson(watch.location, MobileDevicAndLocation.class, null);
    }
}
