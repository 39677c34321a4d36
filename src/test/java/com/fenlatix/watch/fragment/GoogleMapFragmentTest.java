package com.fenlatix.watch.fragment;

import static com.fenlatix.watch.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.bluetooth.BluetoothService;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.util.ApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashSet;

/** The map screen's jobs on Google's map (a device not in Chinese), each from signing in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapFragmentTest {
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

    /** The Google map screen, once the account's first watch is on it. */
    private GoogleMapFragment map() throws Exception {
        screen = new MainScreen();
        return screen.map();
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheWatchAndFollowsIt() throws Exception {
        // The fence circle takes its centre from the GF_Offset values and its radius in metres
        // from GF_Width.
        tom.detail.put("GF_Offset_Lat", 22.54).put("GF_Offset_Lng", 114.05).put("GF_Width", 300);
        GoogleMapFragment map = map();
        waitFor(() -> map.fenceCircle != null);
        assertEquals(new LatLng(22.54, 114.05), map.fenceCircle.center);
        assertEquals(300, map.fenceCircle.radius, 0);
        assertEquals("Tom", text(map.deviceNameView));
        assertEquals("Tom", map.deviceMarker.title);
        assertEquals(new LatLng(22.5431, 114.0579), map.deviceMarker.position);

        // A moved location is picked up while the screen runs. The camera then centres on it at
        // zoom 16.
        tom.location.put("OffsetLat", 22.55).put("OffsetLng", 114.06);
        waitFor(() -> new LatLng(22.55, 114.06).equals(map.deviceMarker.position));
        assertEquals(new LatLng(22.55, 114.06), map.googleMap.camera.target);
        assertEquals(16f, map.googleMap.camera.zoom, 0f);
    }

    @Test
    public void switchesWatchFromTheListThatPagesByTen() throws Exception {
        // Ten watches are added to the account's two, giving 12. The serials end in 03 to 12, 15
        // digits in all.
        for (int i = 3; i <= 12; i++)
            server.watches.add(new WatchServer.Watch(String.format("8600000000000%02d", i), "Kid " + i, 36, 0, 22.5, 114));
        GoogleMapFragment map = map();

        screen.activity.findViewById(R.id.device_switch).performClick();
        waitFor(() -> map.deviceAdapter != null);
        assertTrue(map.devicePopup.isShowing());
        assertEquals(10, map.deviceAdapter.getCount());
        // Selecting the last row puts the list at its bottom, where an upward drag (y 300 → 10)
        // loads page 2.
        map.deviceListView.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        map.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        map.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 10, 0));
        map.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> map.deviceAdapter.getCount() == 12);
        assertEquals(2, new JSONObject(server.lastParams.get("SearchMobileDevicAndLocation").get("opt")).getInt("PageIndex"));

        // Row 1 is the account's second watch, Amy.
        map.deviceListView.performItemClick(null, 1, 1);
        assertEquals("Amy", ManbuConfig.CurDevice.getDeviecName());
        assertEquals("Amy", text(map.deviceNameView));
        waitFor(() -> map.deviceMarker != null && new LatLng(22.5362, 114.0512).equals(map.deviceMarker.position));
        assertEquals("Amy", map.deviceMarker.title);
    }

    @Test
    public void locatesNowOrSaysWhyNot() throws Exception {
        GoogleMapFragment map = map();
        View locate = screen.activity.findViewById(R.id.btn_locate);

        locate.performClick();
        assertEquals(View.VISIBLE, map.locatePanel.getVisibility());
        // The locate panel shows while the request waits and hides on the answer. The status
        // changes again after 1 s.
        waitFor(() -> screen.string(R.string.findnotsucFail).equals(text(map.statusView)));
        assertEquals(View.GONE, map.locatePanel.getVisibility());
        assertTrue(server.received.contains("SHX520SigleAddressQuery"));
        // The marker takes the locate answer's coordinates. The 1e-9 tolerance absorbs double
        // rounding.
        assertEquals(22.5436, map.deviceMarker.position.latitude, 1e-9);
        assertEquals(114.0584, map.deviceMarker.position.longitude, 1e-9);
        assertTrue(map.deviceMarker.isInfoWindowShown());
        MainScreen.idleFor(1000);
        assertEquals(screen.string(R.string.findnotsucDo), text(map.statusView));

        // A DeviceOnLineState of 1 marks the watch as offline.
        tom.location.put("DeviceOnLineState", 1);
        locate.performClick();
        waitFor(() -> screen.string(R.string.deviceofflineFail).equals(text(map.statusView)));
        assertEquals(View.GONE, map.locatePanel.getVisibility());
        MainScreen.idleFor(1000);
        assertEquals(screen.string(R.string.findnotsucEnd), text(map.statusView));
    }

    @Test
    public void recordsTheSurroundingsAndPlaysTheRecording() throws Exception {
        GoogleMapFragment map = map();
        // A location message is queued ahead of the voice, which is why the voice is
        // messages.get(1).
        server.queueMessage(tom.serial, "[SHX520_004_Location]", 6, "Location", "Tom", null);

        screen.activity.findViewById(R.id.btn_recoding).performClick();
        MainScreen.idleFor(500);
        waitFor(() -> (Boolean) map.recordButton.getTag(R.id.btn_recoding));
        assertEquals(screen.string(R.string.record_started), text(map.statusView));

        // the watch's voice message, as the push brings it after an older location message
        MG_UserMsgM voice = (MG_UserMsgM) ApiClient.fromJson(tom.messages.get(1), MG_UserMsgM.class, null);
        // The download is expected at RECORED_DIR + the message context + ".awr".
        String path = ManbuConfig.RECORED_DIR + voice.getContext() + ".awr";
        // The path is given a 2000 ms duration so the shadow player can play it. Idling 2500 ms
        // passes its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppTestSupport.pushUnread(screen.activity);

        waitFor(() -> map.recordDownloaded);
        assertEquals(path, map.recordFilePath);
        // The record tag goes back to false once the recording is downloaded.
        assertFalse((Boolean) map.recordButton.getTag(R.id.btn_recoding));
        assertEquals(screen.string(R.string.record_playing), text(map.statusView));
        MainScreen.idleFor(2500);
        assertEquals(screen.string(R.string.record_play_finished), text(map.statusView));
    }

    @Test
    public void listensAndFindsTheWatch() throws Exception {
        // ListenNo is preset so the answer's toast names that number.
        tom.config.put("ListenNo", "13800000000");
        GoogleMapFragment map = map();

        screen.activity.findViewById(R.id.btn_monitor).performClick();
        assertEquals(View.VISIBLE, map.listenMaskView.getVisibility());
        waitFor(() -> "The watch is calling 13800000000".equals(ShadowToast.getTextOfLatestToast()));
        MainScreen.idleFor(3000);
        assertEquals(screen.string(R.string.findsucEnd), text(map.statusView));
        assertEquals(R.drawable.btn_sos_small, shadowOf(map.commandButton.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, map.listenMaskView.getVisibility());

        map.moreButton.performClick();
        map.timeDialog.getContentView().findViewById(R.id.btn_find).performClick();
        waitFor(() -> screen.string(R.string.findnotsucDo).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.received.contains("SHX520FindDevice"));
    }

    @Test
    public void editsTheFourNumbers() throws Exception {
        // Each save reloads the watch's detail, whose answer also sets the Bluetooth button's state:
        // the next edit waits for it, as a reload answering while the popup is open takes its input.
        tom.config.put("BluetoothState", "true");
        GoogleMapFragment map = map();
        waitFor(() -> Boolean.TRUE.equals(map.bluetoothButton.getTag(R.id.btn_bluetooth)));
        int[] buttons = { R.drawable.btn_one, R.drawable.btn_two, R.drawable.btn_sos, R.drawable.btn_listen };
        String[] keys = { "ButtonNo1", "ButtonNo2", "SOSNo", "ListenNo" };
        for (int slot = 0; slot < 4; slot++) {
            final int i = slot;
            // Gives 11 digits, from 13900000000 up to 13900000003.
            String number = "1390000000" + i;
            screen.activity.findViewById(buttons[i]).performClick();
            assertTrue(map.numberPopup.isShowing());
            map.numberInput.setText(number);
            // The tag is cleared so the wait can see the save's reload answer set it again.
            map.bluetoothButton.setTag(R.id.btn_bluetooth, null);
            map.numberPopup.getContentView().findViewById(R.id.phone_ok).performClick();
            waitFor(() -> map.bluetoothButton.getTag(R.id.btn_bluetooth) != null);
            assertEquals(number, map.phoneNumbers[i]);
            assertEquals(number, tom.config.getString(keys[i]));
            assertFalse(map.numberPopup.isShowing());
        }
        assertEquals("13900000000", tom.config.getString("ButtonNo1"));
    }

    private void pickTime(View field, int hour, int minute) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.wheel_year)).setValue(2026);
        ((NumberPicker) dialog.findViewById(R.id.wheel_month)).setValue(12);
        ((NumberPicker) dialog.findViewById(R.id.wheel_day)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.wheel_hour)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.wheel_minute)).setValue(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheTraceOfAPickedTimeRange() throws Exception {
        // Three fixes fall inside the picked range of 09:05 to 10:30. The 12:00 fix falls outside,
        // so it is not drawn.
        for (String[] fix : new String[][] { { "10:00:00", "22.60" }, { "10:05:00", "22.61" }, { "10:10:00", "22.62" },
                { "12:00:00", "22.70" } })
            tom.positions.add(new JSONObject().put("Time", "2026-12-02 " + fix[0]).put("Lat", Double.parseDouble(fix[1])).put("Lng", 114.1));
        GoogleMapFragment map = map();

        map.moreButton.performClick();
        pickTime(map.startTimeText, 9, 5);
        pickTime(map.endTimeText, 10, 30);
        assertEquals("2026-12-02 09:05", map.startTimeText.getText().toString());
        assertEquals("2026-12-02 10:30", map.endTimeText.getText().toString());
        map.timeDialog.getContentView().findViewById(R.id.btn_trace_confirm).performClick();

        waitFor(() -> map.tracePolyline != null && map.tracePolyline.points.size() == 3);
        assertEquals(Arrays.asList(new LatLng(22.60, 114.1), new LatLng(22.61, 114.1), new LatLng(22.62, 114.1)),
                map.tracePolyline.points);
        assertEquals(Color.RED, map.tracePolyline.color);
        assertEquals(new LatLng(22.60, 114.1), map.startMarker.position);

        // the popup's dismissal closed the "more" menu, so one tap opens it again
        map.moreButton.performClick();
        assertTrue(map.timeDialog.isShowing());
        // An end at 09:30 is before the first fix, so there is no history and the old line is
        // removed.
        map.endTimeText.setText("2026-12-02 09:30");
        map.timeDialog.getContentView().findViewById(R.id.btn_trace_confirm).performClick();
        waitFor(() -> screen.string(R.string.nohistorydevice).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(map.tracePolyline);
    }

    @Test
    public void opensTemperatureAndTheStepChallenge() throws Exception {
        map();
        screen.activity.findViewById(R.id.btn_temperature).performClick();
        MainScreen.idleFor(100);
        TemperatureFragment temperature = (TemperatureFragment) screen.in(R.id.main_container);
        // The opened screen records the map as its source, and back returns to the map.
        assertEquals(GoogleMapFragment.class, temperature.getSourceClass());
        waitFor(() -> temperature.temperatureText.length() > 0);

        screen.activity.onBackPressed();
        MainScreen.idleFor(100);
        assertTrue(screen.in(R.id.main_container) instanceof GoogleMapFragment);
        screen.activity.findViewById(R.id.btn_interaction).performClick();
        MainScreen.idleFor(100);
        ParentChildrenInteractionFragment interaction = (ParentChildrenInteractionFragment) screen.in(R.id.main_container);
        assertEquals(GoogleMapFragment.class, interaction.getSourceClass());
        assertEquals(View.VISIBLE, interaction.step3000Button.getVisibility());
        screen.activity.onBackPressed();
        MainScreen.idleFor(100);
        assertTrue(screen.in(R.id.main_container) instanceof GoogleMapFragment);
        // Going back from a sub-screen must not finish the activity.
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void switchesBluetoothOnAndConnectsToADeviceFromThePopup() throws Exception {
        // the Bluetooth service, as the screen binds it
        Application app = RuntimeEnvironment.getApplication();
        // The service's binder is registered with the shadow, so the screen's bind to
        // BluetoothService gets it.
        ServiceController<BluetoothService> service = Robolectric.buildService(BluetoothService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), service.get().onBind(null));
        try {
            GoogleMapFragment map = map();
            screen.activity.findViewById(R.id.btn_bluetooth).performClick();
            waitFor(() -> "Bluetooth on".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("true", tom.config.getString("BluetoothState"));
            assertEquals(R.drawable.bluetooth_on, shadowOf(map.bluetoothButton.getBackground()).getCreatedFromResId());
            // Switching on also opens the system Bluetooth settings for a result.
            Intent settings = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());

            // back from the settings, the popup scans for the devices around
            shadowOf(screen.activity).receiveResult(settings, Activity.RESULT_OK, null);
            waitFor(() -> map.bluetoothPopup != null && map.bluetoothPopup.isShowing());
            assertTrue(map.bluetoothAdapter.isDiscovering());
            BluetoothDevice watch = map.bluetoothAdapter.getRemoteDevice("00:11:22:33:44:55");
            shadowOf(watch).setName("Tom's watch");
            BluetoothDevice unnamed = map.bluetoothAdapter.getRemoteDevice("00:00:00:00:00:02");
            // The unnamed device is found twice but must give only one row, so the list has 2
            // rows.
            for (BluetoothDevice device : new BluetoothDevice[] { watch, unnamed, unnamed })
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup found = (ViewGroup) map.bluetoothPopup.getContentView().findViewById(R.id.bt_unconnected_list);
            assertEquals(2, found.getChildCount());
            assertEquals("Tom's watch", text(found.getChildAt(0).findViewById(R.id.bt_device_name)));

            // a tap makes the phone discoverable, then the service connects to the device
            found.getChildAt(0).performClick();
            Intent discoverable = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
            assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
            // For a discoverable request the result code is the granted duration in seconds, here
            // 500.
            shadowOf(screen.activity).receiveResult(discoverable, 500, null);
            TextView connected = (TextView) map.bluetoothPopup.getContentView().findViewById(R.id.bt_selected_device);
            waitFor(() -> "Tom's watch".equals(text(connected)));
            assertEquals(View.VISIBLE, connected.getVisibility());
            // The connected device leaves the list of found devices.
            assertEquals(1, found.getChildCount());

            // switched off again
            map.bluetoothPopup.dismiss();
            screen.activity.findViewById(R.id.btn_bluetooth).performClick();
            waitFor(() -> "Bluetooth off".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("false", tom.config.getString("BluetoothState"));
            assertEquals(R.drawable.bluetooth_off, shadowOf(map.bluetoothButton.getBackground()).getCreatedFromResId());
        } finally {
            // The service is destroyed even when an assertion fails.
            service.destroy();
        }
    }

    @Test
    public void aConnectionMadeFromTheMenuLeavesTheUnopenedPopupAlone() throws Exception {
        GoogleMapFragment map = map();
        BluetoothDevice band = map.bluetoothAdapter.getRemoteDevice("66:77:88:99:AA:BB");
        // A connection broadcast before the popup was ever opened must not create the popup or
        // switch the button on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothService.ACTION_CONNECTION_STATE)
                .putExtra("state", BluetoothService.STATE_CONNECTED).putExtra(BluetoothService.EXTRA_DEVICE, band));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(map.bluetoothPopup);
        assertEquals(R.drawable.bluetooth_off, shadowOf(map.bluetoothButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void playsTheTraceOnTheUiThread() throws Exception {
        tom.positions.add(new JSONObject().put("Time", "2026-12-02 10:00:00").put("Lat", 22.60).put("Lng", 114.1));
        GoogleMapFragment map = map();
        // An array so the lambda can write to it.
        boolean[] offUi = { false };
        GoogleMap.OnCameraChangeListener follow = map.googleMap.cameraChangeListener;
        map.googleMap.cameraChangeListener = position -> {
            // This records any camera change off the main looper and keeps the screen's own follow
            // behaviour.
            offUi[0] |= Looper.myLooper() != Looper.getMainLooper();
            follow.onCameraChange(position);
        };
        map.startTrace("2026-12-02 09:00", "2026-12-02 11:00");
        waitFor(() -> new LatLng(22.60, 114.1).equals(map.googleMap.camera.target));
        assertFalse(offUi[0]);
    }

    @Test
    public void unpairsADeviceFromThePopup() throws Exception {
        BluetoothDevice band = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(band).setName("Band");
        shadowOf(band).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(band).setCreatedBond(true);
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(band)));
        GoogleMapFragment map = map();
        // Earlier started activities are cleared so the peek sees only the settings request from
        // this tap.
        shadowOf(screen.activity).clearNextStartedActivities();
        screen.activity.findViewById(R.id.btn_bluetooth).performClick();
        waitFor(() -> shadowOf(screen.activity).peekNextStartedActivityForResult() != null);
        shadowOf(screen.activity).receiveResult(shadowOf(screen.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> map.bluetoothPopup != null && map.bluetoothPopup.isShowing());
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup paired = (ViewGroup) map.bluetoothPopup.getContentView().findViewById(R.id.bt_connected_list);
        assertEquals(1, paired.getChildCount());

        // its delete button unpairs it; the system then lists it as bonded no more and says so
        paired.getChildAt(0).findViewById(R.id.holder).performClick();
        // The shadow adapter does not drop the bond by itself, so the test empties the bonded set
        // before the broadcast.
        adapter.setBondedDevices(new HashSet<BluetoothDevice>());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, paired.getChildCount());
        ViewGroup found = (ViewGroup) map.bluetoothPopup.getContentView().findViewById(R.id.bt_unconnected_list);
        // The unpaired device moves to the found list.
        assertEquals("Band", text(found.getChildAt(0).findViewById(R.id.bt_device_name)));
    }

    @Test
    public void bluetoothSwitchedOnWithoutTheServerStaysOff() throws Exception {
        tom.config.put("BluetoothState", "false");
        GoogleMapFragment map = map();
        waitFor(() -> Boolean.FALSE.equals(map.bluetoothButton.getTag(R.id.btn_bluetooth)));
        shadowOf(screen.activity).clearNextStartedActivities();
        // With the server down, the switch-on request fails. The button stays off and no settings
        // screen is opened.
        server.stop();
        map.bluetoothButton.performClick();
        // The tag is cleared so the wait sees it set again by the failed request's handling.
        map.bluetoothButton.setTag(R.id.btn_bluetooth, null);
        waitFor(() -> map.bluetoothButton.getTag(R.id.btn_bluetooth) != null);
        assertEquals(Boolean.FALSE, map.bluetoothButton.getTag(R.id.btn_bluetooth));
        assertEquals(R.drawable.bluetooth_off, shadowOf(map.bluetoothButton.getBackground()).getCreatedFromResId());
        assertNull(shadowOf(screen.activity).peekNextStartedActivityForResult());
    }

    @Test
    public void aFailedRecordDropsTheRecordTappedMeanwhile() throws Exception {
        GoogleMapFragment map = map();
        tom.location.put("DeviceOnLineState", 1);
        map.recordButton.performClick();
        // Pausing the API looper holds the first request's answer, so the second tap comes while
        // it waits.
        shadowOf(map.apiHandler.getLooper()).pause();
        MainScreen.idleFor(500);
        // tapped again while the first request waits for its answer
        map.recordButton.performClick();
        shadowOf(map.apiHandler.getLooper()).unPause();
        waitFor(() -> screen.string(R.string.findNoAddress).equals(text(map.statusView)));
        // After 1 s the failure status replaces the no-address status.
        MainScreen.idleFor(1000);
        assertEquals(screen.string(R.string.record_failed), text(map.statusView));
    }

    @Test
    public void aReloadWithoutWatchesEmptiesTheList() throws Exception {
        GoogleMapFragment map = map();
        screen.activity.findViewById(R.id.device_switch).performClick();
        waitFor(() -> map.deviceAdapter != null && map.deviceAdapter.getCount() == 2);
        server.watches.clear();
        map.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A downward drag (y 10 → 300) starts a reload. With no watches the list must empty and
        // stop refreshing.
        map.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
        waitFor(() -> map.deviceAdapter.getCount() == 0);
        assertFalse(map.refreshLayout.isRefreshing());
    }
}
