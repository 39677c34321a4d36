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

import com.amap.api.maps.model.LatLng;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The history route on AMap, opened from the main screen's menu after signing in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class HistoryRouteFragmentTest {
    /**
     * Each test starts its own server and signs in afresh, so state from one test never carries
     * into the next.
     */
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
        // Stays null when a test fails before open(); the server must still be stopped.
        if (screen != null)
            screen.close();
        server.stop();
    }

    /**
     * Waits for the watch to reach the map before opening the menu, then lets 100 ms of the main
     * thread's clock run so the history screen replaces the map in main_container.
     */
    private HistoryRouteFragment open() throws Exception {
        screen = new MainScreen();
        screen.map();
        AppTestSupport.openMenuEntry(screen.activity, R.string.menu_history_route);
        MainScreen.idleFor(100);
        return (HistoryRouteFragment) screen.in(R.id.main_container);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Sets the hour and minute wheels and confirms. The date is left as it is, so the field shows
     * only minutes, not seconds.
     */
    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.wheel_hour)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.wheel_minute)).setValue(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idleFor(10);
    }

    @Test
    public void picksTheTimeRangeFromTheLastFixLessFiveHours() throws Exception {
        HistoryRouteFragment route = open();
        // The title is entry 4 of title_bar_name.
        assertEquals(screen.activity.getResources().getStringArray(R.array.title_bar_name)[4], text(route.rootView.findViewById(R.id.titleName)));

        route.moreButton.performClick();
        assertTrue(route.datePopup.isShowing());
        assertEquals("Tom", text(route.datePopup.getContentView().findViewById(R.id.deviceNameText)));
        assertEquals("2026-12-01 03:00:00", text(route.startTimeEdit));
        assertEquals("2026-12-01 08:00:00", text(route.endTimeEdit));
        pickTime(route.startTimeEdit, 9, 5);
        // The end time is picked through its button rather than its text field, and it lands in
        // the same field.
        pickTime(route.endTimeButton, 10, 30);
        assertEquals("2026-12-01 09:05", text(route.startTimeEdit));
        assertEquals("2026-12-01 10:30", text(route.endTimeEdit));

        route.datePopup.dismiss();
        assertFalse(route.moreOpen);
        // With no current watch, the button shows a toast instead of the popup.
        ManbuConfig.CurDevice = null;
        route.moreButton.performClick();
        assertEquals(screen.string(R.string.device_is_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(route.datePopup.isShowing());
    }

    /**
     * Five fixes, each 0.01° north of the one before.
     */
    private static final LatLng[] ROUTE = { new LatLng(22.50, 114.0), new LatLng(22.51, 114.0), new LatLng(22.52, 114.0),
            new LatLng(22.53, 114.0), new LatLng(22.54, 114.0) };

    /**
     * Before the first segment, and after a restart or stop, there is no polyline.
     */
    private static int drawn(HistoryRouteFragment route) {
        return route.routePolyline == null ? 0 : route.routePolyline.getPoints().size();
    }

    @Test
    public void playsTheRoutePointByPointWithPauseRestartQuitAndSpeed() throws Exception {
        // Only these five fixes are on the server. They are at 04:00 to 08:00, so the default
        // range of 03:00 to 08:00 covers them all. The single "0" prefix holds because 4 + i never
        // passes 9.
        tom.positions.clear();
        for (int i = 0; i < ROUTE.length; i++)
            tom.positions.add(new JSONObject().put("Time", "2026-12-01 0" + (4 + i) + ":00:00")
                    .put("Lat", ROUTE[i].latitude).put("Lng", ROUTE[i].longitude));
        HistoryRouteFragment route = open();
        route.moreButton.performClick();
        route.confirmButton.performClick();

        // the default range, 5 points; one point each 1200 ms at the slowest speed
        waitFor(() -> drawn(route) == 2);
        assertEquals("2026-12-01 03:00:00", server.lastParams.get("GetHistoryRoute").get("StartTime"));
        assertEquals(View.VISIBLE, route.controlLayout.getVisibility());
        // The time between the second and third points is checked against 1200 ms, with 100 ms of
        // slack.
        long second = System.currentTimeMillis();
        waitFor(() -> drawn(route) == 3);
        assertTrue(System.currentTimeMillis() - second >= 1100);
        assertEquals(Arrays.asList(ROUTE[0], ROUTE[1], ROUTE[2]), route.routePolyline.getPoints());
        assertEquals(Color.RED, route.routePolyline.getColor());
        // 3 of 5 points drawn is 60%.
        assertEquals(screen.string(R.string.playpack_progress_label) + "60%", text(route.progressText));
        assertEquals(60, route.progressBar.getProgress());
        assertEquals(View.VISIBLE, route.playbackInfoLayout.getVisibility());
        assertEquals(ROUTE[0], route.startMarker.getPosition());
        assertEquals(ROUTE[2], route.deviceMarker.getPosition());

        // paused, nothing moves; the fastest speed, then resumed: the next point at once, the last soon after
        route.playButton.performClick();
        assertEquals(R.drawable.btn_play, shadowOf(route.playButton.getBackground()).getCreatedFromResId());
        // The pause lasts longer than one 1200 ms step, so a running timer would have drawn a
        // point.
        Thread.sleep(1500);
        MainScreen.idleFor(10);
        assertEquals(3, drawn(route));
        route.speedBar.setProgress(100);
        route.playButton.performClick();
        // Resuming draws the next point at once, without waiting out a step.
        assertEquals(4, drawn(route));
        assertEquals(R.drawable.btn_pause, shadowOf(route.playButton.getBackground()).getCreatedFromResId());
        long fourth = System.currentTimeMillis();
        waitFor(() -> drawn(route) == 5);
        assertTrue(System.currentTimeMillis() - fourth < 1100);
        assertEquals(screen.string(R.string.playpack_progress_label) + "100%", text(route.progressText));
        // After the last point, the controls and the playback info hide on their own.
        waitFor(() -> route.controlLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, route.playbackInfoLayout.getVisibility());

        // A restart drops the line, puts the watch marker on the first point and shows 1 of 5 as
        // 20%.
        route.restartButton.performClick();
        assertNull(route.routePolyline);
        assertEquals(ROUTE[0], route.deviceMarker.getPosition());
        assertEquals(screen.string(R.string.playpack_progress_label) + "20%", text(route.progressText));
        waitFor(() -> drawn(route) == 2);

        // Stopping puts the marker back at the watch's current location and leaves only that
        // marker on the map.
        route.stopButton.performClick();
        assertEquals(View.GONE, route.controlLayout.getVisibility());
        assertNull(route.routePolyline);
        assertEquals(new LatLng(22.5431, 114.0579), route.deviceMarker.getPosition());
        assertEquals(1, route.aMap.getMapScreenMarkers().size());

        // a range without positions
        route.moreButton.performClick();
        // No fixes fall on 12-02.
        route.startTimeEdit.setText("2026-12-02 04:00");
        route.endTimeEdit.setText("2026-12-02 08:00");
        route.confirmButton.performClick();
        waitFor(() -> screen.string(R.string.api_cant_get_geo_location).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, route.controlLayout.getVisibility());

        // the menu's Map entry shows the map again, with the current watch
        AppTestSupport.openMenuEntry(screen.activity, R.string.more_map);
        MainScreen.idleFor(100);
        assertEquals("Tom", screen.<MapFragment>map().deviceMarker.getTitle());
    }
}
