/*
 * Shows the current device's step count, distance and two further readings, refreshing them from
 * the server every 20 seconds while resumed. It also offers a toggle that turns step counting on
 * or off, a reset button, and a button that opens a second pedometer screen. Polling runs only if
 * ManbuConfig.CurDevice is set at onResume and stops on onPause or onStop. The poll response
 * writes into the text views found in onCreateView, so those views must exist before the first
 * poll.
 */
package com.fenlatix.watch.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX009PedometerCur;
import com.fenlatix.watch.util.DecimalUtil;
import com.fenlatix.watch.util.ToastUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PedometerFragment extends BaseFragment {

	// 重置和跳转按钮
	private ImageView resetButton;
	private ImageView nextButton;

	/**
	 * Set by startTimer and cleared by stopTimers; null while no polling is active.
	 */
	private Timer timer;

	private TimerTask timerTask;

	// 计步数据显示
	TextView valueText;
	TextView lengthText;
	TextView kText;
	TextView miText;
	
	/**
	 * Written by every poll response; the text views are updated from it only on success.
	 */
	SHX009PedometerCur pedometerData;

	// 计步开关
	private ToggleButton stepToggle;
	private FragmentManager fragmentManager;
	private double ratio = 0.05;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is cached, so the views, click listener and toggle listener are bound only
		// on first creation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_pedometer, null);

			valueText = (TextView) rootView.findViewById(R.id.btn_text);
			lengthText = (TextView) rootView.findViewById(R.id.btn_length_text); 
			
			resetButton = (ImageView) rootView.findViewById(R.id.btn_reset);
			nextButton = (ImageView) rootView.findViewById(R.id.btn_next);
			
			resetButton.setOnClickListener(clickListener);
			nextButton.setOnClickListener(clickListener);
			kText = (TextView) rootView.findViewById(R.id.kText);
			miText = (TextView) rootView.findViewById(R.id.miText);
			stepToggle = (ToggleButton) rootView
					.findViewById(R.id.step_toggle_button);
			// 根据语言显示不同的图片
			Configuration cfg = activity.getResources().getConfiguration();
			Locale locale = cfg.locale;
			String language = locale.getLanguage();
			String country = locale.getCountry();
			// zh_CN uses step_switch, other Chinese locales use step_switch_en, and non-Chinese
			// locales keep the background from the layout.
			if ("zh".equals(language)) {
				if ("CN".equals(country)) {
					stepToggle.setBackgroundResource(R.drawable.step_switch);
				} else {
					stepToggle.setBackgroundResource(R.drawable.step_switch_en);
				}
			}
			stepToggle
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Without a selected device nothing is sent, though the toggle's
							// checked state still changes on screen.
							if (null != ManbuConfig.CurDevice) {
								requester.execute(Api.SHX520StartStep, new ApiAction() {

									@Override
									public Object request(int apiId) {
										return requestStepSwitch(apiId);
									}
									
									public String requestStepSwitch(int apiId) {
										Map<String, Object> params = new HashMap<String, Object>();
										params.put("Serialnumber",ManbuConfig.CurDevice.getSerialnumber());
										// Sends 1 when the toggle is checked and 0 when it is
										// unchecked.
										params.put("value",isChecked?1:0);
										return apiClient.request(Api.getApi(apiId), params, String.class, activity);
									}

									@Override
									public void response(ReturnValue rv) {
										if (rv.isSuccess) {
											ToastUtil.show(activity, rv.result.toString());
										}
									}
									
									
								}, null);
								
								
							}
						}
					});
		}
		return rootView;
	}

	/**
	 * 启动定时刷新计步数据
	 */
	private void startTimer() {
		// A new timer is created on each start, because stopTimers cancels the previous one and a
		// cancelled Timer cannot be reused.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				requester.execute(Api.GetSHX009PedometerCur, new ApiAction() {

					@Override
					public Object request(int apiId) {
						return fetchPedometerData(apiId);
					}

					public SHX009PedometerCur fetchPedometerData(int apiId) {
						Map<String, Object> params = new HashMap<String, Object>();
						// CurDevice is read again on every run; onResume checked it only once,
						// before starting the timer.
						params.put("Serialnumber",
								ManbuConfig.CurDevice.getSerialnumber());
						return apiClient.request(Api.getApi(apiId), params,
								SHX009PedometerCur.class, activity);
					}

					@Override
					public void response(ReturnValue rv) {
						pedometerData = (SHX009PedometerCur) rv.result;
						if (rv.isSuccess) {
							valueText.setText(pedometerData.getValue()+"");
							lengthText.setText(pedometerData.getStrLength());
							// Both readings are passed through DecimalUtil.format with the
							// argument 5 before display.
							kText.setText(DecimalUtil.format(pedometerData.getK(),5));
							miText.setText(DecimalUtil.format(pedometerData.getMi(),5));
						}
					}

				}, null);
			}

		};
		// The first fetch runs immediately with zero delay, then repeats every 20000 ms.
		timer.schedule(timerTask, 0, 20000); // 20秒刷新一次数据
	}

	/**
	 * 清理定时器
	 */
	void stopTimers() {
		// Any exception during cancellation is logged at debug level, so the lifecycle callbacks
		// still reach their super calls.
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		} catch (Exception ex) {
			logger.debug("ClearTimer()", ex);
		}
	}

	@Override
	public void onPause() {
		stopTimers();
		super.onPause();
	}

	@Override
	public void onStop() {
		stopTimers();
		super.onStop();
	}

	@Override
	public void onResume() {
		// With no device selected no timer starts, and the views keep their last values.
		if (ManbuConfig.CurDevice != null) {
			startTimer();
		}
		super.onResume();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_reset:
				resetPedometer(view);
				break;
			case R.id.btn_next:
				openTwoFragment(view);
				break;
			}
		}
	};
	
	
	/**
	 * 打开计步第二界面
	 * @param view
	 */
	public void openTwoFragment(View view) {
		// The fragment manager is fetched on first use and cached for later transactions.
		if (null==fragmentManager) {
			fragmentManager = activity.getSupportFragmentManager();
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding this fragment and adding the second one keeps this instance and its views alive;
		// popping the back stack shows it again.
		transaction.hide(PedometerFragment.this);
		transaction.add(R.id.fragmentContainer,	new PedometerTwoFragment());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void resetPedometer(View view) {
		// Does nothing when no device is selected; otherwise asks the server to reset the step
		// count and shows its reply as a toast on success.
		if (null!=ManbuConfig.CurDevice) {
			
			requester.execute(Api.SHX009Resetdometer, new ApiAction() {
				
				@Override
				public boolean isSuccessed(Object result) {
					return this.isResetSuccess((String) result);
				}

				@Override
				public Object request(int apiId) {
					return this.requestReset(apiId);
				}
				
			    public String requestReset(int apiId) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Serialnumber",
							ManbuConfig.CurDevice.getSerialnumber());
					return apiClient.request(Api.getApi(apiId), params, String.class, activity);
				}

				public boolean isResetSuccess(String result) {
					// Delegates to the base check only, so any result the base ApiAction accepts
					// counts as a successful reset.
					return super.isSuccessed(result);
				}

				@Override
				public void response(ReturnValue rv) {
					if (rv.isSuccess) {
						ToastUtil.show(activity, rv.result.toString());
					}
				}

				
			}, null);
		
		}
	}
}
