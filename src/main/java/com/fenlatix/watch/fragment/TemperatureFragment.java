/*
 * Runs a body-temperature measurement on the current watch and shows its result. On first view
 * creation it asks the server for the device's online state and its stored config, and a click on
 * the start button sends a start request and fills a progress ring on a background thread. When
 * the ring fills, the result is fetched and shown in a centered popup and in the main reading.
 * testState ties the button to this flow (0 idle, 1 measuring, 2 result shown), and progress is
 * shared by both ring loops. Each server call builds a map holding the current serial number and
 * hands an ApiAction to requester.
 */
package com.fenlatix.watch.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.GetSHX520_Config;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX520GetTemperature;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.view.RoundProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Server temperatures are integers scaled by 100, so every display divides by 100 first; for
 * example 3650 shows as 36.5℃.
 */
public class TemperatureFragment extends BaseFragment {
	// 标题栏
	private TextView titleView;
	// 是否在线
	String deviceState;
	// 开始测量按钮
	Button startButton = null;
	int mode = 0;
	// 结果弹出框
	PopupWindow resultPopup = null;
	// 弹出框
	private View popupView = null;
	// 确认按钮
	Button popupConfirmButton = null;
	// 结果
	TextView popupResultText = null;
	// 体温
	TextView temperatureText = null;
	// 进度
	int progress = 0;
	// 环形进度条
	RoundProgressBar progressBar = null;
	// 测试状态
	int testState = 0;
	// Timer 定时器
	private Timer timer = null;
	// 体温
	double temperature;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView(View rootView) {
		// titleView is null only on the first call, so the title and the hidden settings button
		// are set up once per fragment instance.
		if (titleView == null) {
			titleView = (TextView) rootView.findViewById(R.id.title_name);
			// The title is the entry at index 5 of the left_menu string array.
			titleView.setText(activity.getResources().getStringArray(R.array.left_menu)[5]);
			ImageButton settingButton = (ImageButton) rootView.findViewById(R.id.imgBtn_setting);
			settingButton.setVisibility(View.GONE);
		}
		// When fragmentClass is a map screen, the root view's left margin is cleared.
		if (MapFragment.class.equals(fragmentClass) || GoogleMapFragment.class.equals(fragmentClass)) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootView.getLayoutParams();
			lp.leftMargin = 0;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		prepare();
		// rootView is kept across calls, so views, the popup and the click listener are built and
		// the two startup requests are sent only the first time; later calls return the same view.
		// prepare() still runs on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_temperature, null);
			startButton = (Button) rootView.findViewById(R.id.TemperatureFragment_StartButton);
			// 获取弹出框
			this.popupView = LayoutInflater.from(activity).inflate(
					R.layout.popup_menu_temperature_result, null);
			// 创建一个PopupWindow，参数1是其加载的布局，参数2，3是弹出窗的宽，高
			this.resultPopup = new PopupWindow(popupView, activity.getScreenWidth() * 2 / 3,
					activity.getScreenHeight() * 2 / 5);

			this.popupConfirmButton = (Button) popupView
					.findViewById(R.id.popup_menu_temperature_result_Button_Confirm);

			this.popupResultText = (TextView) popupView
					.findViewById(R.id.popup_menu_temperature_result_Text_Result);

			temperatureText = (TextView) rootView.findViewById(R.id.TemperatureFragment_Text_Value);
			// 进度条
			progressBar = (RoundProgressBar) rootView
					.findViewById(R.id.TemperatureFragment_ProgressBar);
			// The ring stays hidden until a test starts, either from a click or from fetchConfig
			// finding a test already running.
			progressBar.setVisibility(View.GONE);
			// 查询设备的是否在线
			this.loadOnlineState();
			// 设备配置
			this.fetchConfig();
			this.getUserVisibleHint();
			// 开始测量按钮
			startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks while measuring (state 1) do nothing, so a second loop cannot start
					// on the same progress counter.
					switch (testState) {
					case 0:
						// Only the exact string "0" from loadOnlineState lets a test start; any
						// other value, or null before that reply arrives, shows the
						// device_online_tip toast instead.
						if ("0".equals(deviceState)) {
							progressBar.setVisibility(View.VISIBLE);
							String start = activity.getResources().getString(
									R.string.fragment_temperature_button_stop);
							startButton.setText(start);
							// 开始测试体温
							startTemperatureTest();
							// The ring advances one step every 1.2 seconds, so 100 steps take
							// about 120 seconds. The result is requested once, after the step that
							// reaches 100, and the loop ends there, before a retest can reset
							// progress. It also ends once the fragment has left its screen.
							new Thread(new Runnable() {
								public void run() {
									while (progress < 100 && getActivity() != null) {
										progress++;
										progressBar.setProgress(progress);
										try {
											Thread.sleep(1200);
											if (progress == 100) {
												// 获取体温测试结果
												fetchTemperature();
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}

							}).start();
							// The state is set right after the thread starts, so a fast second
							// click already sees state 1.
							testState = 1;
						} else {
							ToastUtil.show(activity,
									activity.getResources().getString(R.string.device_online_tip));
						}
						break;
					case 1:
						break;
					case 2:
						// Retest only resets the button, counter and ring; the new measurement
						// needs one more click in state 0.
						String start = activity.getResources().getString(
								R.string.fragment_temperature_button_mode);
						startButton.setText(start);
						// progress must go back to 0, or the next loop would find it at 100 and
						// end at once without requesting a result.
						progress = 0;
						testState = 0;
						progressBar.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
			});
		}
		return rootView;
	}

	/**
	 * 
	 * Description: 开始测试体温
	 */
	public void startTemperatureTest() {
		// Sends Serialnumber plus type 1 to the start endpoint; only a toast reports success, and
		// the ring is driven separately by the caller's loop.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		params.put("type", 1);
		requester.execute(Api.SHX520StartTemperatureTest, new ApiAction() {

			@Override
			public Object request(int apiId) {
				return sendRequest(apiId);
			}

			public String sendRequest(int apiId) {

				// The raw reply is read as a String; success is judged by the base ApiAction
				// check.
				return ApiClient.getInstance().request(Api.getApi(apiId), params, String.class, activity);
			}

			@Override
			public boolean isSuccessed(Object response) {
				return checkSuccess((String) response);
			}

			public boolean checkSuccess(String response) {
				return super.isSuccessed(response);
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					Toast.makeText(activity, "开始测试" + result.result, Toast.LENGTH_SHORT).show();
				}
			}

		}, null);
	}

	/**
	 * 获取体温测测结果
	 */
	public void fetchTemperature() {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		// Called by a ring loop once progress reaches 100; the reply is parsed into
		// SHX520GetTemperature.
		requester.execute(Api.SHX520GetTemperature, new ApiAction() {

			@Override
			public Object request(int apiId) {
				return sendRequest(apiId);
			}

			public SHX520GetTemperature sendRequest(int apiId) {

				return ApiClient.getInstance().request(Api.getApi(apiId), params, SHX520GetTemperature.class,
						activity);
			}

			@Override
			public boolean isSuccessed(Object response) {
				return checkSuccess((SHX520GetTemperature) response);
			}

			public boolean checkSuccess(SHX520GetTemperature response) {
				return super.isSuccessed(response);
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					// If the fragment is detached, hidden or not visible, the result is dropped
					// and no popup or button change happens.
					if (!isDetached() && !isHidden() && isVisible()) {
						SHX520GetTemperature temp = (SHX520GetTemperature) result.result;
						temperature = temp.getValue();
						String desc = temp.getDesc();
						boolean isNormal = temp.isIsNormal();
						Toast.makeText(activity,
								activity.getResources().getString(R.string.fragment_temperature),
								Toast.LENGTH_SHORT).show();
						// Dividing a double by 100 gives zero only when the raw value is 0, so
						// this case shows just the server description.
						if ((temperature / 100) == 0) {
							popupResultText.setText(desc);
						} else if (((temperature / 100) > 40) || ((temperature / 100) < 35)) {
							popupResultText.setText(desc);
						} else {
							String tip = getResources().getString(R.string.normal_temperature);
							popupResultText.setText(tip + "" + desc + ((temperature / 100)) + "℃");
							temperatureText.setText(((temperature / 100)) + "℃");
						}

						String start = activity.getResources().getString(
								R.string.fragment_temperature_button_retest);
						startButton.setText(start);
						// Outside-touch, background and focus are set before the popup shows, so
						// Back and a touch outside close it.
						resultPopup.setOutsideTouchable(true);
						resultPopup.setBackgroundDrawable(new BitmapDrawable());
						resultPopup.setFocusable(true);
						resultPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
						// State 2 makes the next start-button click reset for a retest.
						testState = 2;
						if (resultPopup.isShowing()) {
							// The confirm listener is set again on each result; closing the popup
							// leaves only the scaled value in its text.
							popupConfirmButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									resultPopup.dismiss();
									popupResultText.setText(((temperature) / 100) + "℃");
								}
							});
						}
					}
				}
			}
		}, null);
	}

	/**
	 * Description: 设备的默认配置
	 */
	public void fetchConfig() {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		// Reads the device's stored config, which gives the last temperature and whether a test is
		// still running.
		requester.execute(Api.GetSHX520_Config, new ApiAction() {

			@Override
			public Object request(int apiId) {
				return sendRequest(apiId);
			}

			public GetSHX520_Config sendRequest(int apiId) {

				return ApiClient.getInstance().request(Api.getApi(apiId), params, GetSHX520_Config.class, activity);
			}

			@Override
			public boolean isSuccessed(Object response) {
				return checkSuccess((GetSHX520_Config) response);
			}

			public boolean checkSuccess(GetSHX520_Config response) {
				return super.isSuccessed(response);
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					GetSHX520_Config config = (GetSHX520_Config) result.result;
					double temperature = config.getTemperature();
					boolean isTemperatureTest = config.isIsTemperatureTest();
					// A stored value of 0 shows a fixed 37.2℃ instead of 0℃.
					if (temperature == 0) {
						temperatureText.setText("37.2" + "℃");
					} else {
						temperatureText.setText((temperature / 100) + "℃");
					}
					// When the device reports a test in progress, the same ring loop as the click
					// path is resumed from the current progress value, and the state moves to 1 so
					// the button ignores clicks.
					if (isTemperatureTest) {
						progressBar.setVisibility(View.VISIBLE);
						String stop = activity.getResources().getString(
								R.string.fragment_temperature_button_stop);
						startButton.setText(stop);
						// 开始测试体温
						new Thread(new Runnable() {
							public void run() {
								while (progress < 100 && getActivity() != null) {
									progress++;
									progressBar.setProgress(progress);
									try {
										Thread.sleep(1200);
										if (progress == 100) {
											// 获取体温测试结果
											fetchTemperature();
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}

						}).start();
						testState = 1;
					}
				}
			}
		}, null);
	}

	/**
	 * 
	 * Description: 查询设备在线状态
	 */
	public void loadOnlineState() {

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		// The reply is stored as a String in deviceState, which the start-button click compares
		// against "0".
		requester.execute(Api.GetDeviceOnlineState, new ApiAction() {

			@Override
			public Object request(int apiId) {
				return sendRequest(apiId);
			}

			public String sendRequest(int apiId) {

				return ApiClient.getInstance().request(Api.getApi(apiId), params, String.class, activity);
			}

			@Override
			public boolean isSuccessed(Object response) {
				return checkSuccess((String) response);
			}

			public boolean checkSuccess(String response) {
				return super.isSuccessed(response);
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {

					deviceState = (String) result.result;
				}
			}

		}, null);
	}
}
