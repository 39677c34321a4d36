package com.fenlatix.watch.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.fenlatix.watch.R;

import java.util.Set;

/**
 * Lists bonded devices and devices found by discovery, and returns the chosen device's MAC address
 * as the activity result.
 */
public class ScanBTDeviceActivity extends Activity {
    BluetoothAdapter bluetoothAdapter;
    /**
     * Newly discovered devices
     */
    private ListView newDevicesListView;
    private ListView pairedListView;
    /**
     * Array adapter for the list of newly discovered devices
     */
    ArrayAdapter<String> newDevicesAdapter;
    private ArrayAdapter<String> pairedAdapter;
    Button button=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or the window rejects the feature.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.no_title_device_list);

        initViews();


        // Get the local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter the activity closes at once and no receiver is registered;
        // onDestroy relies on this.
        if (bluetoothAdapter != null) {
            // If there are paired devices, add each one to the ArrayAdapter
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                // Each row is "name\naddress"; the click listener later pulls the address back out
                // of this text.
                pairedAdapter.add(device.getName() + "\n" + device.getAddress());
            }

            // Register for broadcasts when a device is discovered
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // The same receiver takes both actions and tells them apart by the intent action.
            this.registerReceiver(receiver, filter);
            // Register for broadcasts when discovery has finished
            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            this.registerReceiver(receiver, filter);
        } else {
            finish();
        }

    }

    /**
     * Both lists share one click listener, so paired and newly found rows are handled alike.
     */
    private void initViews() {
        //get scan button
        button = (Button) this.findViewById(R.id.button_scan);
        // Initialize array adapter for newly discovered devices
        newDevicesListView = (ListView) findViewById(R.id.new_devices);


        newDevicesAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        newDevicesListView.setAdapter(newDevicesAdapter);
        newDevicesListView.setOnItemClickListener(itemClickListener);

        // Find and set up the ListView for paired devices
        pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        pairedListView.setAdapter(pairedAdapter);
        pairedListView.setOnItemClickListener(itemClickListener);

        // Initialize the button to perform device discovery
        button.setOnClickListener(new ScanBTDeviceActivity$3(this));
    }

    /*
     * start scan for device
     */
    final void startScan() {
        // Indicate scanning in the title
        button.setEnabled(false);
        // The button stays disabled until the receiver sees discovery finish.
        setTitle(R.string.scanning);

        // If we're already discovering, stop it
        if (bluetoothAdapter.isDiscovering()) {
            // Cancelling first restarts discovery instead of stacking a second request.
            bluetoothAdapter.cancelDiscovery();
        }

        // Request discover from BluetoothAdapter
        bluetoothAdapter.startDiscovery();
    }

    /*
     * The on-click listener for all devices in the ListViews
     */
    private AdapterView.OnItemClickListener itemClickListener = new ScanBTDeviceActivity$1(this);

    // The BroadcastReceiver that listens for discovered devices and
    // changes the title when discovery is finished
    private final BroadcastReceiver receiver = new ScanBTDeviceActivity$2(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Make sure we're not doing discovery anymore
        if (bluetoothAdapter != null) {
            // Only runs when onCreate registered the receiver; unregistering an unregistered
            // receiver throws.
            bluetoothAdapter.cancelDiscovery();

            // Unregister broadcast listeners (only registered when an adapter exists)
            this.unregisterReceiver(receiver);
        }
    }

}
