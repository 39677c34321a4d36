/*
 * Sends a typed text message to the current device. send rejects empty input; otherwise it hands a
 * SendTextAction to helper. The action's request posts the device serial number and the text, and
 * its response toasts the server result and clears the input.
 */
package com.fenlatix.watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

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

	public void send(View v) {
		final String text = messageInput.getText().toString();
		// Empty or null text stops here with a toast, and no request is made.
		if (TextUtils.isEmpty(text)) {
			ToastUtil.show(activity, R.string.input_msg_cannot_be_empty);
			return;
		}
		// The text is captured now, so later edits to the field do not change what this request
		// sends.
		helper.execute(Api.SHX520SendTextMsg, new SendTextAction(this, text), null);
	}

	protected void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		messageInput = (EditText) findViewById(R.id.text);
	}

	protected void setListeners() {
		backButton.setOnClickListener(new BackClickListener(this));
	}

	static class SendTextAction extends ApiAction {

		final TextPushActivity activity;
		private final String text;

		SendTextAction(TextPushActivity activity, String text) {
			super();
			this.activity = activity;
			this.text = text;
		}

		public Object request(int api) {
			return performRequest(api);
		}

		/**
		 * The result comes back as a String from utils.request, sent to the path that Api.getApi
		 * returns for the id.
		 */
		public String performRequest(int api) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
			map.put("text", text);
			return activity.utils.request(Api.getApi(api), map,
					String.class, activity.activity);

		}
		public void response(ReturnValue value) {
			ToastUtil.show(activity.activity, value.result.toString());
			// The field is cleared only after a response arrives, so the text stays in place until
			// then.
			activity.messageInput.setText("");
		}

	}

	static class BackClickListener implements View.OnClickListener {

		final TextPushActivity activity;

		BackClickListener(TextPushActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}
}
