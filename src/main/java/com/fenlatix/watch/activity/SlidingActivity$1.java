package com.fenlatix.watch.activity;

import android.view.View;

class SlidingActivity$1 implements android.view.View.OnClickListener {

	final SlidingActivity activity;

	SlidingActivity$1(SlidingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Toggles the menu from the current isOpen state.
	 */
	public void onClick(View v) {
		if (!activity.isOpen) {
			activity.openMenu();
		} else {
			activity.closeMenu();
		}
	}
}
