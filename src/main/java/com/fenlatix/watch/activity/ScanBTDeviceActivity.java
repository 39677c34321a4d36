package com.fenlatix.watch.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.util.AddressUtils;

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
        button.setOnClickListener(new ScanClickListener(this));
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
    private AdapterView.OnItemClickListener itemClickListener = new DeviceClickListener(this);

    // The BroadcastReceiver that listens for discovered devices and
    // changes the title when discovery is finished
    private final BroadcastReceiver receiver = new DiscoveryReceiver(this);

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

    /*
     * The on-click listener for all devices in the ListViews
     */
    static class DeviceClickListener implements AdapterView.OnItemClickListener {

        final ScanBTDeviceActivity activity;

        DeviceClickListener(ScanBTDeviceActivity activity) {
            this.activity = activity;
        }

        /**
         * Discovery is cancelled before returning, and the row text is parsed for the MAC address.
         */
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Cancel discovery because it's costly and we're about to connect
            activity.bluetoothAdapter.cancelDiscovery();

            // Get the device MAC address from the item text
            String info = ((TextView) v).getText().toString();
            String address = AddressUtils.extractAddress(info);

            // Create the result Intent and include the MAC address
            Intent intent = new Intent();
            // Callers read the address under the "deviceaddress" key.
            intent.putExtra("deviceaddress", address);
            // Set result and finish this Activity
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    // The BroadcastReceiver that listens for discovered devices and
    // changes the title when discovery is finished
    static class DiscoveryReceiver extends BroadcastReceiver {
    
        final ScanBTDeviceActivity activity;

        DiscoveryReceiver(ScanBTDeviceActivity activity) {
            super();
            this.activity = activity;
        }

        /**
         * Discovered devices are appended to the new-devices list; on discovery finish the scan button
         * is re-enabled and the title reset.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // If it's already paired, skip it, because it's been listed
                // already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // Same "name\naddress" format as the paired list, so the shared click listener can
                    // parse both.
                    activity.newDevicesAdapter.add((new StringBuilder(String.valueOf(device.getName()))).append("\n")
                            .append(device.getAddress()).toString());
                }
                // When discovery is finished, change the Activity title
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                activity.button.setEnabled(true);
                activity.setTitle(R.string.select_device);
            }
        }
    }

    static class ScanClickListener implements View.OnClickListener {

        final ScanBTDeviceActivity activity;

        ScanClickListener(ScanBTDeviceActivity activity) {
            this.activity = activity;
        }

        /**
         * Starts or restarts discovery.
         */
        public void onClick(View v) {
            activity.startScan();
        }
    }
}
