package com.fenlatix.watch.activity;

import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class TimingPowerManageActivity$1 extends com.fenlatix.watch.config.ApiAction {

	final TimingPowerManageActivity activity;

	TimingPowerManageActivity$1(TimingPowerManageActivity activity) {
		super();
		this.activity = activity;
	}

	public Object request(int api) {
		return performRequest(api);
	}

	/**
	 * Sends the unchanged power state as flag, with the on and off hours and minutes from the
	 * wheels.
	 */
	public String performRequest(int api) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		map.put("flag", activity.powerState);
		int[] startTime = activity.readWheelTime(activity.startWheel);
		int[] endTime = activity.readWheelTime(activity.endWheel);
		map.put("OpenHour", (int) startTime[0]);
		map.put("OpenMin", (int) startTime[1]);
		map.put("CloseHour", (int) endTime[0]);
		map.put("CloseMin", (int) endTime[1]);
		return activity.utils.request(Api.getApi(api), map,
				String.class, activity.activity);

	}
	public void response(ReturnValue value) {
		ToastUtil.show(activity.activity, value.result.toString());
	}

}
