/*
 * Edits a device's timed power-on and power-off schedule with two time wheels. initViews fills the
 * wheels from an SHX520Device_Config passed as the "config" intent extra, falling back to the
 * current time for any missing or malformed time. submit sends a SetSleepTimeAction whose request
 * reads both wheels at send time and posts the hours, the minutes and the stored power state as
 * the flag.
 */
package com.fenlatix.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX520Device_Config;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.view.date.ScreenInfo;
import com.fenlatix.watch.view.date.WheelMain;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TimingPowerManageActivity extends BaseActivity {

	WheelMain startWheel;
	WheelMain endWheel;
	/** 设备配置中的电源状态，提交时作为 flag*/
	int powerState;

	private ImageButton backButton;

	/** 通过 Intent 传入的设备配置*/
	private SHX520Device_Config powerConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_timing_power);

		initViews();

		setListeners();

	}

	protected void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		ScreenInfo screenInfo = new ScreenInfo(activity);

		startWheel = new WheelMain(findViewById(R.id.start_wheel), true);
		endWheel = new WheelMain(findViewById(R.id.end_wheel), true);

		// 时间选择器
		startWheel.screenHeight = screenInfo.getHeight();
		endWheel.screenHeight = screenInfo.getHeight();
		startWheel.setCyclic(true);
		endWheel.setCyclic(true);

		// 传入的设备配置
		powerConfig = (SHX520Device_Config) getIntent().getSerializableExtra("config");
		// Without a config both wheels show the current time, and powerState keeps its default of
		// 0.
		if (powerConfig == null) {
			setWheelTime(startWheel, -1, -1);
			setWheelTime(endWheel, -1, -1);
		}  else {
			powerState = powerConfig.getPowerState();

			// 设置时间
			if (powerConfig.getPowerOnTime() != null) {
				// A time like "07:30" splits into two parts and sets the wheel to 7 hours 30
				// minutes; any other part count falls back to the current time.
				String[] startTime = powerConfig.getPowerOnTime().split(":");
				if (startTime.length == 2) {
					setWheelTime(startWheel, Integer.valueOf(startTime[0]),
							Integer.valueOf(startTime[1]));
				} else {
					setWheelTime(startWheel, -1, -1);
				}
			}  else {
				setWheelTime(startWheel, -1, -1);
			}

			// The off time uses the same parsing and fallback as the on time.
			if (powerConfig.getPowerOffTime() != null) {
				String[] endTime = powerConfig.getPowerOffTime().split(":");
				if (endTime.length == 2) {
					setWheelTime(endWheel, Integer.valueOf(endTime[0]),
							Integer.valueOf(endTime[1]));
				} else {
					setWheelTime(endWheel, -1, -1);
				}
			}  else {
				setWheelTime(endWheel, -1, -1);
			}
		}
	}

	/** 将滚轮设置为今天的指定时间，-1 表示使用当前的小时或分钟*/
	private void setWheelTime(WheelMain wheel, int hour, int minute) {
		// The date parts are always today's; only the hour and minute come from the arguments.
		Calendar calendar = Calendar.getInstance();
		wheel.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				hour == -1 ? calendar.get(Calendar.HOUR_OF_DAY) : hour, minute == -1 ? calendar.get(Calendar.MINUTE) : minute);
	}

	/**
	 * 获取滚轮上的时间
	 * @param wheel 滚轮控件实例
	 * @return 小时、分钟值
	 */
	int[] readWheelTime(WheelMain wheel){
		// getTime is split on a space into date and time parts, and the time part on colons; only
		// hour and minute are returned, so a time part of "7:30" gives {7, 30}.
		String wheelTime = wheel.getTime();
		String[] dateAndTime = wheelTime.split(" ");
		String[] date = dateAndTime[0].split("-");
		String[] time = dateAndTime[1].split(":");
		int[] result = {
				Integer.valueOf(time[0]),
				Integer.valueOf(time[1])
		};
		return result;
	}

	public void submit(View v) {
		helper.execute(Api.SHX520SetSleepTime, new SetSleepTimeAction(this), null);
	}

	protected void setListeners() {
		backButton.setOnClickListener(new BackClickListener(this));
	}

	static class SetSleepTimeAction extends ApiAction {

		final TimingPowerManageActivity activity;

		SetSleepTimeAction(TimingPowerManageActivity activity) {
			super();
			this.activity = activity;
		}

		public Object request(int api) {
			return performRequest(api);
		}

		public String performRequest(int api) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
			// The power state read from the config goes out unchanged as flag; this screen only
			// edits times.
			map.put("flag", activity.powerState);
			// The wheels are read when the request is built, not when submit is clicked.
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
			// Only a toast is shown; the screen stays open after submitting.
			ToastUtil.show(activity.activity, value.result.toString());
		}

	}

	static class BackClickListener implements View.OnClickListener {

		final TimingPowerManageActivity activity;

		BackClickListener(TimingPowerManageActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}
}
