package com.fenlatix.watch.activity;

import android.view.View;

class ScanBTDeviceActivity$3 implements android.view.View.OnClickListener {

	final ScanBTDeviceActivity activity;

	ScanBTDeviceActivity$3(ScanBTDeviceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts or restarts discovery.
	 */
	public void onClick(View v) {
		activity.startScan();
	}
}
