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
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import com.amap.api.maps.model.LatLng;
import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.util.ApiClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The map screen's jobs, each from signing in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class MapFragmentTest {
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
        if (screen != null)
            screen.close();
        server.stop();
    }

    private String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void showsTheWatchWithItsAddressAndFollowsIt() throws Exception {
        // The fence is a circle whose centre comes from the offset coordinates and whose radius
        // comes from GF_Width, in metres.
        tom.detail.put("GF_Offset_Lat", 22.54).put("GF_Offset_Lng", 114.05).put("GF_Width", 300);
        screen = new MainScreen();
        MapFragment map = screen.map();
        waitFor(() -> map.fenceCircle != null);
        assertEquals(new LatLng(22.54, 114.05), map.fenceCircle.getCenter());
        assertEquals(300, map.fenceCircle.getRadius(), 0);
        assertEquals("Tom", text(map.deviceNameText));
        assertEquals("Tom", map.deviceMarker.getTitle());
        assertEquals(new LatLng(22.5431, 114.0579), map.deviceMarker.getPosition());
        waitFor(() -> map.addressText.length() > 0);
        // The address is built from the fix to four decimals, e.g. "22.5431°N, 114.0579°E",
        // between the two labels.
        assertEquals(screen.string(R.string.currentAdd) + "22.5431°N, 114.0579°E" + screen.string(R.string.nearby),
                text(map.addressText));

        // A new server location moves the marker, and the camera follows to that point at zoom 16.
        tom.location.put("OffsetLat", 22.55).put("OffsetLng", 114.06);
        waitFor(() -> new LatLng(22.55, 114.06).equals(map.deviceMarker.getPosition()));
        assertEquals(new LatLng(22.55, 114.06), map.aMap.getCameraPosition().target);
        assertEquals(16f, map.aMap.getCameraPosition().zoom, 0f);
    }

    /**
     * A drag is a down, a move and an up at the same x, over 100 ms.
     */
    private void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /**
     * The search request sends its paging as a JSON string in "opt".
     */
    private JSONObject lastSearch() throws Exception {
        return new JSONObject(server.lastParams.get("SearchMobileDevicAndLocation").get("opt"));
    }

    @Test
    public void switchesWatchFromTheListThatPagesByTen() throws Exception {
        // These ten watches have serials ending 03 to 12. With the server's own two watches, that
        // makes 12.
        for (int i = 3; i <= 12; i++)
            server.watches.add(new WatchServer.Watch(String.format("8600000000000%02d", i), "Kid " + i, 36, 0, 22.5, 114));
        screen = new MainScreen();
        MapFragment map = screen.map();

        screen.activity.findViewById(R.id.device_switch).performClick();
        waitFor(() -> map.deviceAdapter != null);
        assertTrue(map.devicePopup.isShowing());
        assertEquals(10, map.deviceAdapter.getCount());

        // at the end of the list, a pull up loads the next page
        map.deviceListView.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        drag(map.refreshLayout, 300, 10);
        waitFor(() -> map.deviceAdapter.getCount() == 12);
        // Page 2 of size 10 brings the remaining 2 watches.
        assertEquals(2, lastSearch().getInt("PageIndex"));
        assertEquals(10, lastSearch().getInt("PageSize"));
        waitFor(() -> !map.refreshLayout.isLoading());

        // at its top, a pull down reloads as many as are shown
        map.deviceListView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // At the top of the list, a pull down reloads page 1 with a size equal to the 12 shown, so
        // none are lost.
        drag(map.refreshLayout, 10, 300);
        waitFor(() -> !map.refreshLayout.isRefreshing());
        assertEquals(1, lastSearch().getInt("PageIndex"));
        assertEquals(12, lastSearch().getInt("PageSize"));
        assertEquals(12, map.deviceAdapter.getCount());

        // Row 1 is the server's second watch.
        map.deviceListView.performItemClick(null, 1, 1);
        assertEquals("Amy", ManbuConfig.CurDevice.getDeviecName());
        assertEquals("Amy", text(map.deviceNameText));
        waitFor(() -> map.deviceMarker != null && new LatLng(22.5362, 114.0512).equals(map.deviceMarker.getPosition()));
        assertEquals("Amy", map.deviceMarker.getTitle());
    }

    @Test
    public void locatesNowOrSaysWhyNot() throws Exception {
        screen = new MainScreen();
        MapFragment map = screen.map();
        View locate = screen.activity.findViewById(R.id.btn_locate);

        locate.performClick();
        // The check layout stays up until the server answers.
        assertEquals(View.VISIBLE, map.checkLayout.getVisibility());
        waitFor(() -> map.checkLayout.getVisibility() == View.GONE);
        assertTrue(server.received.contains("SHX520SigleAddressQuery"));
        waitFor(() -> text(map.addressText).contains("22.5436°N, 114.0584°E"));
        // The failure text switches to findnotsucDo after 1000 ms.
        waitFor(() -> screen.string(R.string.findnotsucFail).equals(text(map.progressText)));
        assertEquals(22.5436, map.deviceMarker.getPosition().latitude, 1e-9);
        assertEquals(114.0584, map.deviceMarker.getPosition().longitude, 1e-9);
        assertTrue(map.deviceMarker.isInfoWindowShown());
        MainScreen.idleFor(1000);
        assertEquals(screen.string(R.string.findnotsucDo), text(map.progressText));

        // A DeviceOnLineState of 1 counts as offline, and a locate attempt then reports the watch
        // offline.
        tom.location.put("DeviceOnLineState", 1);
        locate.performClick();
        waitFor(() -> screen.string(R.string.deviceofflineFail).equals(text(map.progressText)));
        assertEquals(View.GONE, map.checkLayout.getVisibility());
        MainScreen.idleFor(1000);
        assertEquals(screen.string(R.string.findnotsucEnd), text(map.progressText));

        // With no current watch, no locate request reaches the server.
        ManbuConfig.CurDevice = null;
        server.received.clear();
        locate.performClick();
        assertEquals(screen.string(R.string.deviceIsNullatall), ShadowToast.getTextOfLatestToast());
        assertFalse(server.received.contains("SHX520SigleAddressQuery"));
    }

    @Test
    public void recordsTheSurroundingsAndPlaysTheRecording() throws Exception {
        screen = new MainScreen();
        MapFragment map = screen.map();
        // This queued location message comes before the voice message, so the voice message ends
        // up at index 1.
        server.queueMessage(tom.serial, "[SHX520_004_Location]", 6, "Location", "Tom", null);

        screen.activity.findViewById(R.id.btn_recoding).performClick();
        MainScreen.idleFor(500);
        // The tag is true while a recording is in progress.
        waitFor(() -> (Boolean) map.recordButton.getTag(R.id.btn_recoding));
        assertEquals(screen.string(R.string.record_started), text(map.progressText));
        assertEquals(2, tom.messages.size());

        // the watch's voice message, as the push brings it after an older location message
        MG_UserMsgM voice = (MG_UserMsgM) ApiClient.fromJson(tom.messages.get(1), MG_UserMsgM.class, null);
        // The app saves a recording as RECORED_DIR + the message's Context + ".awr".
        String path = ManbuConfig.RECORED_DIR + voice.getContext() + ".awr";
        // The player is given a 2000 ms length for this path, so the 2500 ms idle below lets
        // playback finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppTestSupport.pushUnread(screen.activity);

        waitFor(() -> map.recordDownloaded);
        assertEquals(path, map.recordFilePath);
        assertTrue(Arrays.equals(server.files.get(voice.getContext()), java.nio.file.Files.readAllBytes(new File(path).toPath())));
        assertFalse((Boolean) map.recordButton.getTag(R.id.btn_recoding));
        assertEquals(screen.string(R.string.record_playing), text(map.progressText));
        MainScreen.idleFor(2500);
        assertEquals(screen.string(R.string.record_play_finished), text(map.progressText));
    }

    /**
     * Hands messages to the map the way the main screen passes on its pop-up messages, without a
     * server poll.
     */
    private void push(MG_UserMsgM message) {
        Map<String, Object> push = new HashMap<String, Object>();
        push.put("realTimeUpdatePopMessages", Arrays.asList(message));
        screen.activity.notifyToFragment(MainActivity.POP_MESSAGES, push);
    }

    @Test
    public void recordingFailuresAreReported() throws Exception {
        // While offline, recording fails with findNoAddress, then with record_failed after 1000
        // ms.
        tom.location.put("DeviceOnLineState", 1);
        screen = new MainScreen();
        MapFragment map = screen.map();
        View record = screen.activity.findViewById(R.id.btn_recoding);

        record.performClick();
        MainScreen.idleFor(500);
        waitFor(() -> screen.string(R.string.findNoAddress).equals(text(map.progressText)));
        MainScreen.idleFor(1000);
        assertEquals(screen.string(R.string.record_failed), text(map.progressText));
        assertFalse((Boolean) map.recordButton.getTag(R.id.btn_recoding));

        tom.location.put("DeviceOnLineState", 0);
        record.performClick();
        MainScreen.idleFor(500);
        waitFor(() -> (Boolean) map.recordButton.getTag(R.id.btn_recoding));
        // With no queued location message, the voice message is at index 0. It is parsed before
        // the put below changes that JSON, so it keeps its own Context.
        MG_UserMsgM voice = (MG_UserMsgM) ApiClient.fromJson(tom.messages.get(0), MG_UserMsgM.class, null);
        // a file name that leaves the recordings folder is refused
        MG_UserMsgM escape = (MG_UserMsgM) ApiClient.fromJson(tom.messages.get(0).put("Context", "../../escape"), MG_UserMsgM.class, null);
        push(escape);
        assertNull(map.recordFilePath);
        // a recording the server no longer has
        server.files.remove(voice.getContext());
        push(voice);
        // The download was attempted and failed. No file may be left behind.
        waitFor(() -> server.received.contains("files/" + voice.getContext()));
        waitFor(() -> !(Boolean) map.recordButton.getTag(R.id.btn_recoding));
        MainScreen.idleFor(1000);
        assertEquals(screen.string(R.string.record_download_failed), text(map.progressText));
        assertFalse(map.recordDownloaded);
        assertFalse(new File(ManbuConfig.RECORED_DIR + voice.getContext() + ".awr").exists());
    }

    @Test
    public void listensAndFindsTheWatch() throws Exception {
        // The listen-in call goes to this number, and the toast names it.
        tom.config.put("ListenNo", "13800000000");
        screen = new MainScreen();
        MapFragment map = screen.map();

        screen.activity.findViewById(R.id.btn_monitor).performClick();
        assertEquals(View.VISIBLE, map.recordingLayout.getVisibility());
        assertEquals(R.drawable.btn_sos_pressed, shadowOf(map.sosButton.getBackground()).getCreatedFromResId());
        waitFor(() -> "The watch is calling 13800000000".equals(ShadowToast.getTextOfLatestToast()));
        // After 3000 ms the listen-in ends and the SOS button returns to its small icon.
        MainScreen.idleFor(3000);
        assertEquals(screen.string(R.string.findsucEnd), text(map.progressText));
        assertEquals(R.drawable.btn_sos_small, shadowOf(map.sosButton.getBackground()).getCreatedFromResId());

        map.moreButton.performClick();
        map.dateDialog.getContentView().findViewById(R.id.btn_find).performClick();
        waitFor(() -> screen.string(R.string.findnotsucDo).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.received.contains("SHX520FindDevice"));
        assertFalse(map.dateDialog.isShowing());
    }

    @Test
    public void editsTheFourNumbers() throws Exception {
        screen = new MainScreen();
        MapFragment map = screen.map();
        // Buttons, keys and titles are parallel arrays, indexed by slot 0 to 3.
        int[] buttons = { R.drawable.btn_one, R.drawable.btn_two, R.drawable.btn_sos, R.drawable.btn_listen };
        String[] keys = { "ButtonNo1", "ButtonNo2", "SOSNo", "ListenNo" };
        String[] titles = screen.activity.getResources().getStringArray(R.array.phone_slot_names);
        for (int slot = 0; slot < 4; slot++) {
            final int i = slot;
            // Numbers 13900000000 to 13900000003, one per slot.
            String number = "1390000000" + i;
            screen.activity.findViewById(buttons[i]).performClick();
            assertTrue(map.phoneDialog.isShowing());
            assertEquals(titles[i], text(map.phoneIndexView));
            map.phoneEditText.setText(number);
            map.phoneDialog.getContentView().findViewById(R.id.phone_ok).performClick();
            // The number counts only once the server has saved it and the dialog has closed.
            waitFor(() -> number.equals(map.phoneNumbers[i]) && !map.phoneDialog.isShowing());
            assertEquals(number, tom.config.getString(keys[i]));
            assertFalse(map.phoneDialog.isShowing());
        }
        // The last slot is the listen-in number, so the last toast is about it.
        assertEquals("The listen-in number is saved on the watch", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000000", tom.config.getString("ButtonNo1"));
        assertEquals("13900000003", server.lastParams.get("SHX520SetListenNo").get("ListenNo"));
    }

    /**
     * Sets all five wheels, since the trace range can span days.
     */
    private void pickTime(MapFragment map, View field, int day, int hour, int minute) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.wheel_year)).setValue(2026);
        ((NumberPicker) dialog.findViewById(R.id.wheel_month)).setValue(12);
        ((NumberPicker) dialog.findViewById(R.id.wheel_day)).setValue(day);
        ((NumberPicker) dialog.findViewById(R.id.wheel_hour)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.wheel_minute)).setValue(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheTraceOfAPickedTimeRange() throws Exception {
        // The 12:00 fix falls outside 09:05 to 10:30, so 3 points are drawn.
        for (String[] fix : new String[][] { { "10:00:00", "22.60" }, { "10:05:00", "22.61" }, { "10:10:00", "22.62" },
                { "12:00:00", "22.70" } })
            tom.positions.add(new JSONObject().put("Time", "2026-12-02 " + fix[0]).put("Lat", Double.parseDouble(fix[1])).put("Lng", 114.1));
        screen = new MainScreen();
        MapFragment map = screen.map();

        map.moreButton.performClick();
        assertTrue(map.dateDialog.isShowing());
        pickTime(map, map.startTimeView, 2, 9, 5);
        pickTime(map, map.endTimeView, 2, 10, 30);
        assertEquals("2026-12-02 09:05", map.startTimeView.getText().toString());
        assertEquals("2026-12-02 10:30", map.endTimeView.getText().toString());
        map.dateDialog.getContentView().findViewById(R.id.btn_trace_confirm).performClick();
        // the playback draws on the main thread: nothing is drawn while that does not run
        for (int i = 0; i < 250 && map.traceTimer == null; i++)
            Thread.sleep(20);
        Thread.sleep(600);
        assertNull(map.tracePolyline);

        waitFor(() -> map.tracePolyline != null && map.tracePolyline.getPoints().size() == 3);
        assertEquals("2026-12-02 09:05", server.lastParams.get("GetHistoryRoute").get("StartTime"));
        assertEquals(Arrays.asList(new LatLng(22.60, 114.1), new LatLng(22.61, 114.1), new LatLng(22.62, 114.1)),
                map.tracePolyline.getPoints());
        assertEquals(Color.RED, map.tracePolyline.getColor());
        assertEquals(new LatLng(22.60, 114.1), map.startMarker.getPosition());
        waitFor(() -> new LatLng(22.62, 114.1).equals(map.deviceMarker.getPosition()));

        map.moreButton.performClick();
        // No fix falls between 09:05 and 09:30, so the trace is cleared and a toast says so.
        map.endTimeView.setText("2026-12-02 09:30");
        map.dateDialog.getContentView().findViewById(R.id.btn_trace_confirm).performClick();
        waitFor(() -> screen.string(R.string.nohistorydevice).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(map.tracePolyline);
    }

    @Test
    public void aReloadWithNoWatchesLeftEmptiesTheList() throws Exception {
        screen = new MainScreen();
        MapFragment map = screen.map();
        screen.activity.findViewById(R.id.device_switch).performClick();
        // The server starts with two watches.
        waitFor(() -> map.deviceAdapter != null && map.deviceAdapter.getCount() == 2);
        server.watches.clear();
        drag(map.refreshLayout, 10, 300);
        waitFor(() -> !map.refreshLayout.isRefreshing());
        assertEquals(0, map.deviceAdapter.getCount());
    }

    @Test
    public void aFailedRecordingDropsATapMadeWhileTheWatchWasAsked() throws Exception {
        tom.location.put("DeviceOnLineState", 1);
        screen = new MainScreen();
        MapFragment map = screen.map();
        View record = screen.activity.findViewById(R.id.btn_recoding);
        record.performClick();
        MainScreen.idleFor(500);
        // The second tap comes while the first request to the watch is still pending.
        record.performClick();
        waitFor(() -> !(Boolean) map.recordButton.getTag(R.id.btn_recoding));
        MainScreen.idleFor(1000);
        // This leaves time for a queued second start to reach the server, if one were sent.
        Thread.sleep(300);
        assertEquals(1, server.received.stream().filter("SHX520StartRecord"::equals).count());
    }
}
