package com.fenlatix.watch.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlatix.watch.R;

// The BroadcastReceiver that listens for discovered devices and
// changes the title when discovery is finished
class ScanBTDeviceActivity$2 extends BroadcastReceiver {
	
	final ScanBTDeviceActivity activity;

	ScanBTDeviceActivity$2(ScanBTDeviceActivity activity) {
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
