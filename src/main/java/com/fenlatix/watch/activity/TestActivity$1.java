package com.fenlatix.watch.activity;

import android.view.View;

class TestActivity$1 implements android.view.View.OnClickListener {

	final TestActivity activity;

	TestActivity$1(TestActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the progress text with a fixed test string.
	 */
	public void onClick(View v) {
		activity.progressText.setText("Test!!!!!!!!!");
		activity.progressText.setVisibility(View.VISIBLE);
	}
}
