package com.fenlatix.watch.activity;

import android.view.View;

class TextPushActivity$2 implements android.view.View.OnClickListener {

	final TextPushActivity activity;

	TextPushActivity$2(TextPushActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the screen without sending.
	 */
	public void onClick(View v) {
		activity.finish();
	}
}
