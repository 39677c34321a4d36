package com.fenlatix.watch.fragment;

import static com.fenlatix.watch.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.activity.ScanBTDeviceActivity;
import com.fenlatix.watch.bluetooth.BluetoothService;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.view.SlideView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Bluetooth anti-loss on the map screen and the menu's Bluetooth device picker, each from signing
 * in. Robolectric's Bluetooth adapter and devices are the phone's; the system's broadcasts are sent
 * as the system would send them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class BluetoothTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WatchServer server;
    private WatchServer.Watch tom;
    private MainScreen screen;
    private ServiceController<BluetoothService> service;
    private ShadowBluetoothAdapter adapter;
    private BluetoothDevice watch;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        tom = server.watches.get(0);
        // the app's service, as Android would bind it
        service = Robolectric.buildService(BluetoothService.class).create();
        // Binding BluetoothService returns the service's own binder, so the app talks to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                service.get().onBind(null));
        adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        watch = device("00:11:22:33:44:55", "Tom's watch");
        // The watch is bonded and is the only member of the adapter's bonded set, so it shows as
        // paired.
        shadowOf(watch).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(watch).setCreatedBond(true);
        adapter.setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(watch)));
    }

    @After
    public void tearDown() {
        // Null when a test fails before it creates the screen.
        if (screen != null)
            screen.close();
        service.destroy();
        server.stop();
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** A broadcast of the system's, delivered. */
    private void system(Intent intent) {
        app.sendBroadcast(intent);
        // Idles after sending so the registered receivers have run before the test checks.
        MainScreen.idleFor(10);
    }

    private void found(BluetoothDevice device) {
        system(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The start of a connection the service reported, for the device. */
    private boolean connected(BluetoothDevice device) {
        // Searches every broadcast sent so far, so once a connection is reported this stays true.
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (BluetoothService.ACTION_CONNECTED.equals(intent.getAction())
                    && device.getAddress().equals(((BluetoothDevice) intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE)).getAddress()))
                return true;
        return false;
    }

    @Test
    public void switchesTheWatchsBluetoothOffAndOn() throws Exception {
        // The server holds the watch's switch as the string "true", not a boolean.
        tom.config.put("BluetoothState", "true");
        screen = new MainScreen();
        MapFragment map = screen.map();
        // Cleared so later checks see only requests made by the switch.
        shadowOf(screen.activity).clearNextStartedActivities();
        // The view's tag carries the switch state. It turns TRUE once the server's setting has
        // loaded.
        waitFor(() -> Boolean.TRUE.equals(map.bluetoothView.getTag(R.id.btn_bluetooth)));
        assertEquals(R.drawable.bluetooth_on, shadowOf(map.bluetoothView.getBackground()).getCreatedFromResId());

        map.bluetoothView.performClick();
        waitFor(() -> "Bluetooth off".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("false", tom.config.getString("BluetoothState"));
        assertEquals(Boolean.FALSE, map.bluetoothView.getTag(R.id.btn_bluetooth));
        assertEquals(R.drawable.bluetooth_off, shadowOf(map.bluetoothView.getBackground()).getCreatedFromResId());
        // Switching off opens no settings screen.
        assertNull(shadowOf(screen.activity).peekNextStartedActivityForResult());

        map.bluetoothView.performClick();
        waitFor(() -> "Bluetooth on".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Boolean.TRUE, map.bluetoothView.getTag(R.id.btn_bluetooth));
        assertEquals("true", tom.config.getString("BluetoothState"));
        // Switching on also opens the system Bluetooth settings for a result.
        assertEquals("android.settings.BLUETOOTH_SETTINGS",
                shadowOf(screen.activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** Signs in and switches the watch's Bluetooth on; back from the system's settings, the popup opens. */
    private MapFragment$BluetoothPopupWindow openPopup() throws Exception {
        screen = new MainScreen();
        MapFragment map = screen.map();
        ShadowActivity main = shadowOf(screen.activity);
        main.clearNextStartedActivities();
        map.bluetoothView.performClick();
        waitFor(() -> main.peekNextStartedActivityForResult() != null);
        // The popup opens even when the user comes back from settings with RESULT_CANCELED.
        main.receiveResult(main.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> map.bluetoothPopup != null && map.bluetoothPopup.isShowing());
        return map.bluetoothPopup;
    }

    @Test
    public void popupListsPairsConnectsAndUnpairs() throws Exception {
        // The adapter starts disabled. Opening the popup must both enable it and start discovery.
        adapter.setEnabled(false);
        BluetoothDevice band = device("66:77:88:99:AA:BB", "Band");
        MapFragment$BluetoothPopupWindow popup = openPopup();
        MapFragment map = screen.map();
        ShadowActivity main = shadowOf(screen.activity);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        TextView status = popup.getProgressView();

        system(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        assertEquals(screen.string(R.string.bt_scanning), text(status));
        found(band);
        assertEquals(screen.string(R.string.bt_found_device) + "Band", text(status));
        // The bonded watch goes in the connected layout, and the found band in the unconnected
        // list.
        assertEquals(1, popup.connectedLayout.getChildCount());
        assertEquals("Tom's watch", name(popup.connectedLayout, 0));
        ViewGroup unconnected = (ViewGroup) popup.getContentView().findViewById(R.id.bt_unconnected_list);
        assertEquals("Band", name(unconnected, 0));
        system(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(screen.string(R.string.bt_scan_finished), text(status));

        // rescan
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        // Discovery was cancelled first, so discovering now proves the scan button restarted it.
        popup.getContentView().findViewById(R.id.bt_scan).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // a tap on the band: the phone is made discoverable, then the service connects to it
        unconnected.getChildAt(0).performClick();
        // Tapping an unpaired device first asks for discoverability for 500 s.
        ShadowActivity.IntentForResult discoverable = main.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.intent.getAction());
        assertEquals(500, discoverable.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        // For a discoverable request Android returns the granted duration as the result code, so
        // 500 means accepted.
        main.receiveResult(discoverable.intent, 500, null);
        waitFor(() -> popup.getContentView().findViewById(R.id.bt_selected_device).getVisibility() == View.VISIBLE);
        assertTrue(connected(band));
        assertEquals("Band", text(popup.getContentView().findViewById(R.id.bt_selected_device)));
        assertEquals(screen.string(R.string.bt_connected), text(status));
        assertEquals(R.drawable.bluetooth_on, shadowOf(map.bluetoothView.getBackground()).getCreatedFromResId());
        // A connected device leaves the unconnected list.
        assertEquals(0, unconnected.getChildCount());

        // a swipe on the watch's row shows its delete button, which unpairs it
        View row = popup.connectedLayout.getChildAt(0);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float y = at[1] + row.getHeight() / 2f;
        // Drags from the row's right edge to its left edge through the scroll view that holds the
        // rows.
        swipe(popup.slideScrollView, at[0] + row.getWidth() - 10, at[0] + 10, y);
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.holder).performClick();
        // While the unbond is pending, the map is marked as pairing.
        assertTrue(map.pairing);
        assertEquals(BluetoothDevice.BOND_NONE, watch.getBondState());
        // The bonded set is emptied as the system would, before the bond-state broadcast is sent.
        adapter.setBondedDevices(new HashSet<BluetoothDevice>());
        system(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, watch));
        assertEquals(screen.string(R.string.bt_unpaired), text(status));
        assertEquals(0, popup.connectedLayout.getChildCount());
        // The unpaired watch moves to the unconnected list.
        assertEquals("Tom's watch", name(unconnected, 0));
    }

    private static void swipe(View view, float fromX, float toX, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Events come at 0, 50, 100 and 150 ms, with one move at the midpoint, so the swipe is
        // seen as a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The name shown in row i of a device list. */
    private static String name(ViewGroup list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.bt_device_name)).getText().toString();
    }

    @Test
    public void devicesWithoutANameFoundAgainAreListedOnce() throws Exception {
        // Neither device has a name. Rows must still be made for them, and each only once.
        BluetoothDevice unnamedBonded = ShadowBluetoothDevice.newInstance("00:00:00:00:00:01");
        adapter.setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(unnamedBonded)));
        BluetoothDevice unnamed = ShadowBluetoothDevice.newInstance("00:00:00:00:00:02");
        MapFragment$BluetoothPopupWindow popup = openPopup();
        found(unnamed);
        // Finding the same address twice must not add a second row.
        found(unnamed);
        assertEquals(1, popup.connectedLayout.getChildCount());
        assertEquals(1, ((ViewGroup) popup.getContentView().findViewById(R.id.bt_unconnected_list)).getChildCount());
    }

    @Test
    public void watchsDisconnectMessageShowsItsTip() throws Exception {
        screen = new MainScreen();
        MapFragment map = screen.map();
        MG_UserMsgM message = new MG_UserMsgM();
        message.setDesc("[SHX520_0088_Bluetooth_disconnect]");
        Map<String, Object> push = new HashMap<String, Object>();
        push.put("realTimeUpdatePopMessages", Arrays.asList(message));
        // A pop-message push carrying the watch's disconnect code as the message's desc.
        screen.activity.notifyToFragment(MainActivity.POP_MESSAGES, push);
        MainScreen.idleFor(10);
        assertEquals(screen.string(R.string.bt_watch_disconnected), text(map.progressText));
    }

    @Test
    public void menuPickerConnectsTheChosenDevice() throws Exception {
        BluetoothDevice band = device("66:77:88:99:AA:BB", "Band");
        screen = new MainScreen();
        screen.map();
        ShadowActivity main = shadowOf(screen.activity);
        main.clearNextStartedActivities();

        AppTestSupport.openMenuEntry(screen.activity, R.string.menu_bluetooth_device);
        Intent request = main.getNextStartedActivityForResult().intent;
        ScanBTDeviceActivity picker = Robolectric.buildActivity(ScanBTDeviceActivity.class, request).setup().get();
        ListView paired = (ListView) picker.findViewById(R.id.paired_devices);
        ListView others = (ListView) picker.findViewById(R.id.new_devices);
        // Paired entries are shown as the name, a newline, then the address.
        assertEquals("Tom's watch\n00:11:22:33:44:55", paired.getAdapter().getItem(0));

        picker.findViewById(R.id.button_scan).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(picker.getString(R.string.scanning), picker.getTitle().toString());
        // The paired watch is found again, but only the band is listed under new devices.
        found(watch);
        found(band);
        system(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(1, others.getAdapter().getCount());
        assertEquals(picker.getString(R.string.select_device), picker.getTitle().toString());

        // Picking a device stops discovery and finishes the picker with a result.
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
        assertTrue(picker.isFinishing());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // The picker's result is handed back to the main screen by hand, which then connects the
        // chosen device.
        main.receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> connected(band));

        // without Bluetooth the picker closes at once
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // With Bluetooth reported unsupported, the picker finishes during its own setup.
        AppTestSupport.openMenuEntry(screen.activity, R.string.menu_bluetooth_device);
        picker = Robolectric.buildActivity(ScanBTDeviceActivity.class, main.getNextStartedActivityForResult().intent).setup().get();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aSwitchThatCannotReachTheServerChangesNothing() throws Exception {
        screen = new MainScreen();
        MapFragment map = screen.map();
        shadowOf(screen.activity).clearNextStartedActivities();
        // The server is stopped before the click, so the switch request fails.
        server.stop();
        map.bluetoothView.performClick();
        // The sleep lets the failed request finish. The tag stays FALSE and no settings screen is
        // opened.
        Thread.sleep(1000);
        MainScreen.idleFor(10);
        assertEquals(Boolean.FALSE, map.bluetoothView.getTag(R.id.btn_bluetooth));
        assertNull(shadowOf(screen.activity).peekNextStartedActivityForResult());
    }
}
