package com.fenlatix.watch.activity;

import android.view.View;

class TimingPowerManageActivity$2 implements android.view.View.OnClickListener {

	final TimingPowerManageActivity activity;

	TimingPowerManageActivity$2(TimingPowerManageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Leaves without submitting.
	 */
	public void onClick(View v) {
		activity.finish();
	}
}
