/*
 * Test screen that overlays a ProgressTextView on a frame container and shows a fixed text in it
 * when the test button is pressed.
 */
package com.fenlatix.watch.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fenlatix.watch.R;
import com.fenlatix.watch.view.ProgressTextView;

public class TestActivity  extends BaseActivity {

	/** 进度文字 */
	ProgressTextView progressText;

	/** 进度文字父容器 */
	FrameLayout container;

	void initTestView() {
		/* 进度文字动画 */
		progressText = new ProgressTextView(this);
		// The view is sized to 80% of the screen width and height and placed at fixed 500 px left
		// and 200 px top margins, whatever the screen size.
		int progressTextWidth = (int) (0.8 * activity.getScreenWidth());
		int progressTextHeight = (int) (0.8 * activity.getScreenHeight());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(progressTextWidth, progressTextHeight);
		layoutParams.leftMargin = 500;
		layoutParams.topMargin = 200;
		progressText.setTextColor(Color.WHITE);
		container.addView(progressText, layoutParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		Button button=(Button) findViewById(R.id.test);

		// container must be looked up before initTestView, which adds the progress view into it.
		container = (FrameLayout) findViewById(R.id.progress_text_container);

		initTestView();

		button.setOnClickListener(new TestClickListener(this));

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is left entirely to the base class.
		return super.onKeyDown(keyCode, event);

	}


	static class TestClickListener implements View.OnClickListener {

		final TestActivity activity;

		TestClickListener(TestActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.progressText.setText("Test!!!!!!!!!");
			activity.progressText.setVisibility(View.VISIBLE);
		}
	}
}
