package com.fenlatix.watch.fragment;

import android.view.View;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;

/**
 * Click handler for the map screen buttons, chosen by view id.
 */
class GoogleMapFragment$2 implements View.OnClickListener {

	final GoogleMapFragment this$0;

	GoogleMapFragment$2(final GoogleMapFragment this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_locate:
			// Follow and listen need a current device; without one a toast is shown instead.
			if (ManbuConfig.CurDevice == null) {
				ToastUtil.show(this$0.activity, R.string.deviceIsNullatall);
			} else {
				GoogleMapFragment.access$8900(this$0, this$0.locateButton);
				this$0.followPerson();
			}
			break;
		case R.id.btn_temperature:
			this$0.temperatureButton.setBackgroundResource(R.drawable.btn_temperature_pressed);
			this$0.menuView.setVisibility(View.INVISIBLE);
			// The 100 ms delay lets the pressed look and hidden menu show before the fragment is
			// replaced.
			this$0.handler.postDelayed(new GoogleMapFragment$2$1(this), 100L);
			break;
		case R.id.btn_bluetooth:
			this$0.locateDevice();
			break;
		case R.id.btn_interaction:
			this$0.interactionButton.setBackgroundResource(R.drawable.btn_interaction_pressed);
			this$0.menuView.setVisibility(View.INVISIBLE);
			this$0.handler.postDelayed(new GoogleMapFragment$2$2(this), 100L);
			break;
		case R.id.btn_recoding:
			this$0.startRecord();
			break;
		case R.id.btn_monitor:
			if (ManbuConfig.CurDevice == null) {
				ToastUtil.show(this$0.activity, R.string.deviceIsNullatall);
			} else {
				this$0.startListen();
			}
			break;
		// These four ids share one handler, which is given the id.
		case R.drawable.btn_one:
		case R.drawable.btn_listen:
		case R.drawable.btn_two:
		case R.drawable.btn_sos:
			GoogleMapFragment.access$9000(this$0, view.getId());
			break;
		}
	}
}
