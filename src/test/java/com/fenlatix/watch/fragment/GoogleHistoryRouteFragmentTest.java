package com.fenlatix.watch.fragment;

import static com.fenlatix.watch.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.server.WatchServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The history route on Google Maps, opened from the main screen's menu after signing in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleHistoryRouteFragmentTest {
    private WatchServer server;
    private WatchServer.Watch tom;
    private MainScreen screen;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        tom = server.watches.get(0);
    }

    @After
    public void tearDown() {
        // The screen is null when a test fails before open().
        if (screen != null)
            screen.close();
        server.stop();
    }

    /** The screen, once its map is ready (its time popup opens by itself). */
    private GoogleHistoryRouteFragment open() throws Exception {
        screen = new MainScreen();
        screen.map();
        AppTestSupport.openMenuEntry(screen.activity, R.string.menu_history_route);
        // The 100 ms idle lets the menu's fragment transaction run before the container is looked
        // up.
        MainScreen.idleFor(100);
        GoogleHistoryRouteFragment route = (GoogleHistoryRouteFragment) screen.in(R.id.main_container);
        // The map becomes ready asynchronously, so the test waits for it.
        waitFor(() -> route.googleMap != null);
        return route;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Only the hour and minute wheels are set, so the field keeps its date.
     */
    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.wheel_hour)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.wheel_minute)).setValue(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the dialog's result reach the field.
        MainScreen.idleFor(10);
    }

    @Test
    public void picksTheTimeRangeFromTheLastFixLessFiveHours() throws Exception {
        GoogleHistoryRouteFragment route = open();
        assertEquals(screen.activity.getResources().getStringArray(R.array.activity_names)[3],
                text(route.rootView.findViewById(R.id.title_activity_name)));

        assertTrue(route.settingPopup.isShowing());
        assertEquals("Tom", text(route.settingPopup.getContentView().findViewById(R.id.device_name)));
        // The default end is the last fix, and the start is five hours before it: 08:00 − 5 h =
        // 03:00.
        assertEquals("Dec 1, 2026 03:00:00", text(route.startTimeEdit));
        assertEquals("Dec 1, 2026 08:00:00", text(route.endTimeEdit));
        pickTime(route.startTimeEdit, 9, 5);
        // The end can be picked from its button as well as its field; both fill endTimeEdit.
        pickTime(route.endTimeButton, 10, 30);
        // Picked times carry no seconds, unlike the default range.
        assertEquals("Dec 1, 2026 09:05", text(route.startTimeEdit));
        assertEquals("Dec 1, 2026 10:30", text(route.endTimeEdit));

        route.settingPopup.dismiss();
        assertFalse(route.settingOpen);
        // With no current device, the settings button only shows the hint toast and leaves the
        // popup closed.
        ManbuConfig.CurDevice = null;
        route.settingButton.performClick();
        assertEquals(screen.string(R.string.device_list_empty_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(route.settingPopup.isShowing());
    }

    /**
     * Five points 0.01° apart in latitude along one longitude.
     */
    private static final LatLng[] ROUTE = { new LatLng(22.50, 114.0), new LatLng(22.51, 114.0), new LatLng(22.52, 114.0),
            new LatLng(22.53, 114.0), new LatLng(22.54, 114.0) };

    private static int drawn(GoogleHistoryRouteFragment route) {
        // The line is null until playback draws it, and that counts as 0 points.
        return route.routeLine == null ? 0 : route.routeLine.points.size();
    }

    @Test
    public void playsTheRoutePointByPointWithPauseRestartQuitAndSpeed() throws Exception {
        tom.positions.clear();
        // This gives hours 04 to 08. The "0" prefix keeps the hour two digits only while 4 + i ≤
        // 9.
        for (int i = 0; i < ROUTE.length; i++)
            tom.positions.add(new JSONObject().put("Time", "2026-12-01 0" + (4 + i) + ":00:00")
                    .put("Lat", ROUTE[i].latitude).put("Lng", ROUTE[i].longitude));
        GoogleHistoryRouteFragment route = open();
        route.confirmButton.performClick();

        // the default range, 5 points; one point each 1200 ms at the slowest speed
        waitFor(() -> drawn(route) == 2);
        assertEquals("Dec 1, 2026 03:00:00", server.lastParams.get("GetHistoryRoute").get("StartTime"));
        assertEquals(View.VISIBLE, route.playbackPanel.getVisibility());
        long second = System.currentTimeMillis();
        waitFor(() -> drawn(route) == 3);
        // The 1100 ms bound leaves 100 ms slack under the 1200 ms step.
        assertTrue(System.currentTimeMillis() - second >= 1100);
        assertEquals(Arrays.asList(ROUTE[0], ROUTE[1], ROUTE[2]), route.routeLine.points);
        assertEquals(Color.RED, route.routeLine.color);
        // 3 of 5 points drawn gives 60%.
        assertEquals(screen.string(R.string.track_progress) + "60%", text(route.progressText));
        assertEquals(60, route.progressBar.getProgress());
        assertEquals(View.VISIBLE, route.trackProgressLayout.getVisibility());
        assertEquals(ROUTE[0], route.startMarker.position);
        assertEquals(ROUTE[2], route.deviceMarker.position);

        // paused, nothing moves; the fastest speed, then resumed: the next point at once, the last soon after
        route.pauseButton.performClick();
        assertEquals(R.drawable.baofive, shadowOf(route.pauseButton.getBackground()).getCreatedFromResId());
        // A real sleep longer than one step, then an idle: a paused playback must still show 3
        // points.
        Thread.sleep(1500);
        MainScreen.idleFor(10);
        assertEquals(3, drawn(route));
        // The speed is changed while paused, so resuming draws the fourth point at once.
        route.speedSeekBar.setProgress(100);
        route.pauseButton.performClick();
        assertEquals(4, drawn(route));
        assertEquals(R.drawable.paused, shadowOf(route.pauseButton.getBackground()).getCreatedFromResId());
        long fourth = System.currentTimeMillis();
        waitFor(() -> drawn(route) == 5);
        assertTrue(System.currentTimeMillis() - fourth < 1100);
        assertEquals(screen.string(R.string.track_progress) + "100%", text(route.progressText));
        // The panel hides by itself after the last point.
        waitFor(() -> route.playbackPanel.getVisibility() == View.GONE);
        assertEquals(View.GONE, route.trackProgressLayout.getVisibility());

        route.restartButton.performClick();
        // Restart clears the line and puts the marker back on the first point: 1 of 5 gives 20%.
        assertNull(route.routeLine);
        assertEquals(ROUTE[0], route.deviceMarker.position);
        assertEquals(screen.string(R.string.track_progress) + "20%", text(route.progressText));
        waitFor(() -> drawn(route) == 2);

        route.exitButton.performClick();
        assertEquals(View.GONE, route.playbackPanel.getVisibility());
        assertNull(route.routeLine);
        // On exit the marker returns to the watch's current position, and only that one marker is
        // left.
        assertEquals(new LatLng(22.5431, 114.0579), route.deviceMarker.position);
        assertEquals(1, route.googleMap.markers.size());

        // a range without positions
        route.settingButton.performClick();
        // Typed text without seconds is taken as the range and sent as typed. All positions are on
        // Dec 1, so Dec 2 has none.
        route.startTimeEdit.setText("Dec 2, 2026 04:00");
        route.endTimeEdit.setText("Dec 2, 2026 08:00");
        route.confirmButton.performClick();
        waitFor(() -> screen.string(R.string.no_route_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Dec 2, 2026 04:00", server.lastParams.get("GetHistoryRoute").get("StartTime"));
        assertEquals(View.GONE, route.playbackPanel.getVisibility());
    }
}
