package com.fenlatix.watch.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenlatix.watch.util.AddressUtils;

/*
 * The on-click listener for all devices in the ListViews
 */
class ScanBTDeviceActivity$1 implements android.widget.AdapterView.OnItemClickListener {

	final ScanBTDeviceActivity activity;

	ScanBTDeviceActivity$1(ScanBTDeviceActivity activity) {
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
