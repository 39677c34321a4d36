package com.fenlatix.watch.activity;

import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class TextPushActivity$1 extends com.fenlatix.watch.config.ApiAction {

	final TextPushActivity activity;
	private final String text;

	TextPushActivity$1(TextPushActivity activity, String text) {
		super();
		this.activity = activity;
		this.text = text;
	}

	public Object request(int api) {
		return performRequest(api);
	}

	/**
	 * Sends the current device serial number and the text.
	 */
	public String performRequest(int api) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		map.put("text", text);
		return activity.utils.request(Api.getApi(api), map,
				String.class, activity.activity);

	}
	public void response(ReturnValue value) {
		// The input is cleared only on a response, so the text stays if no response arrives.
		ToastUtil.show(activity.activity, value.result.toString());
		activity.messageInput.setText("");
	}

}
