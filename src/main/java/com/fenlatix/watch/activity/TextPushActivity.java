package com.fenlatix.watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.util.ToastUtil;

public class TextPushActivity extends BaseActivity {

	private ImageButton backButton;

	EditText messageInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_push);
		initViews();
		setListeners();

	}

	/**
	 * Empty input only shows a toast; nothing is sent.
	 */
	public void send(View v) {
		final String text = messageInput.getText().toString();
		if (TextUtils.isEmpty(text)) {
			ToastUtil.show(activity, R.string.input_msg_cannot_be_empty);
			return;
		}
		// The message text is captured now, so edits made during the request do not change what is
		// sent.
		helper.execute(Api.SHX520SendTextMsg, new TextPushActivity$1(this, text), null);
	}

	protected void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		messageInput = (EditText) findViewById(R.id.text);
	}

	protected void setListeners() {
		backButton.setOnClickListener(new TextPushActivity$2(this));
	}

}
