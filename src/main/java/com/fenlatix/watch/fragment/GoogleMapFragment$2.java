package com.fenlatix.watch.fragment;

import android.view.View;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;

/**
 * Click handler for the map screen buttons, chosen by view id.
 */
class GoogleMapFragment$2 implements View.OnClickListener {

	final GoogleMapFragment fragment;

	GoogleMapFragment$2(final GoogleMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_locate:
			// Follow and listen need a current device; without one a toast is shown instead.
			if (ManbuConfig.CurDevice == null) {
				ToastUtil.show(fragment.activity, R.string.deviceIsNullatall);
			} else {
				GoogleMapFragment.pulseLocateButton(fragment, fragment.locateButton);
				fragment.followPerson();
			}
			break;
		case R.id.btn_temperature:
			fragment.temperatureButton.setBackgroundResource(R.drawable.btn_temperature_pressed);
			fragment.mapView.setVisibility(View.INVISIBLE);
			// The 100 ms delay lets the pressed look and hidden map show before the fragment is
			// replaced.
			fragment.handler.postDelayed(new GoogleMapFragment$2$1(this), 100L);
			break;
		case R.id.btn_bluetooth:
			fragment.locateDevice();
			break;
		case R.id.btn_interaction:
			fragment.interactionButton.setBackgroundResource(R.drawable.btn_interaction_pressed);
			fragment.mapView.setVisibility(View.INVISIBLE);
			fragment.handler.postDelayed(new GoogleMapFragment$2$2(this), 100L);
			break;
		case R.id.btn_recoding:
			fragment.startRecord();
			break;
		case R.id.btn_monitor:
			if (ManbuConfig.CurDevice == null) {
				ToastUtil.show(fragment.activity, R.string.deviceIsNullatall);
			} else {
				fragment.startListen();
			}
			break;
		// These four ids share one handler, which is given the id.
		case R.drawable.btn_one:
		case R.drawable.btn_listen:
		case R.drawable.btn_two:
		case R.drawable.btn_sos:
			GoogleMapFragment.showNumberPopup(fragment, view.getId());
			break;
		}
	}
}
