/*
 * Builds the settings screen for the current device and sends each setting to the server. onCreate
 * wires every row, switch and popup, and shows or hides the power rows by the device type and
 * online state in ManbuConfig.CurDevice. It also starts a detail request that only fills the
 * expiry date, while onResume starts another that fills the phone fields, the power switch and the
 * shared sleepConfig. Each change (sleep schedule, remote power, phone numbers, name, password,
 * factory reset) goes through an ApiAction: its request builds the parameter map and calls
 * ApiClient, and its response shows the outcome. Fields such as sleepConfig, deviceName and the
 * password strings are set by listeners or responses and read later by the request methods, so
 * they must be set before the matching call.
 */
package com.fenlatix.watch.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlatix.watch.R;
import com.fenlatix.watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuApplication;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.Device;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX520Device_Config;
import com.fenlatix.watch.entity.User;
import com.fenlatix.watch.service.PopMessageService;
import com.fenlatix.watch.util.ActivityHelper;
import com.fenlatix.watch.util.ActivityHolder;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.util.DateFormatter;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.view.SwitchView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 *
 */
public class DeviceActivity extends BaseActivity {
	/**
	 * True while the phone number panel is hidden: ClickButton shows the panel when this is true
	 * and then flips it to false, and does the reverse on the next tap.
	 */
	private boolean isPanelOpen = true;
	private LinearLayout panelLayout = null;
	private ImageButton moreButton = null;
	private ImageButton backButton = null;
	Button deviceNameButton = null;
	PopupWindow renamePopup = null;
	EditText renameInput = null;
	/**
	 * Starts as the rename layout and is passed to renamePopup. The change-password listener later
	 * points it at the password layout, while renamePopup keeps the view it was built with.
	 */
	View renamePopupView = null;
	private Button renameConfirmButton = null;
	private Button renameCancelButton = null;
	/**
	 * A second, separate inflation of activity_device that never becomes the screen's content;
	 * ClickButton uses it only as the anchor when showing renamePopup.
	 */
	private View panelView = null;
	private ImageButton expandButton = null;
	EditText button1Phone = null;
	EditText button2Phone = null;
	EditText sosPhone = null;
	EditText listenPhone = null;
	private Button saveButton = null;
	private SwitchView messagePushSwitch = null;
	private RelativeLayout comingSoonRow = null;

	private RelativeLayout textPushRow;
	private RelativeLayout timingRow;
	private RelativeLayout powerRow;
	private Button powerOnButton;
	private Button powerOffButton;
	SwitchView powerSwitch;
	Intent launchIntent = null;
	/**
	 * Created anew on each tap of the change-password row; changePassword's response dismisses
	 * whichever popup was created last.
	 */
	PopupWindow pwdPopup;

	private RelativeLayout factoryResetRow = null;
	private RelativeLayout feedbackRow = null;
	private RelativeLayout aboutRow = null;
	TextView expireDateView;
	Date expireDate;
	/**
	 * Device config from the last successful detail load. It is null until that load finishes, and
	 * while it is null the sleep switch only shows please_wait_loading. The timing screen receives
	 * it as the "config" extra.
	 */
	SHX520Device_Config sleepConfig;

	/**
	 * Shared listener for the text push row, the timing row and both power buttons, chosen by view
	 * id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_text_push:
				startWithTransition(new Intent(activity, TextPushActivity.class));
				break;
			case R.id.rl_manage_time:
				Intent intent = new Intent(activity,
						TimingPowerManageActivity.class);
				intent.putExtra("config", sleepConfig);
				startWithTransition(intent);
				break;
			case R.id.btn_power_off:
				// Power commands are sent only when a current device exists and its online state
				// is 0; onCreate treats state 1 as offline. A missing device or any other state
				// shows device_offline_remind instead.
				if (ManbuConfig.CurDevice != null
						&& ManbuConfig.CurDevice.getDeviceOnLineState() == 0)
					setRemotePower(0);
				else
					Toast.makeText(activity, R.string.device_offline_remind, Toast.LENGTH_LONG)
							.show();
				break;
			case R.id.btn_power_on:
				if (ManbuConfig.CurDevice != null
						&& ManbuConfig.CurDevice.getDeviceOnLineState() == 0)
					setRemotePower(1);
				else
					Toast.makeText(activity, R.string.device_offline_remind, Toast.LENGTH_LONG)
							.show();
				break;
			default:
				break;
			}
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		textPushRow = (RelativeLayout) findViewById(R.id.rl_text_push);

		timingRow = (RelativeLayout) findViewById(R.id.rl_manage_time);
		powerRow = (RelativeLayout) findViewById(R.id.rl_power_manage);

		// The power buttons are looked up inside powerRow and the switch inside timingRow, so
		// those ids must exist within those rows.
		powerOnButton = (Button) powerRow.findViewById(R.id.btn_power_on);
		powerOffButton = (Button) powerRow.findViewById(R.id.btn_power_off);
		powerSwitch = (SwitchView) timingRow.findViewById(R.id.swtch_power);

		textPushRow.setOnClickListener(clickListener);
		timingRow.setOnClickListener(clickListener);
		powerOnButton.setOnClickListener(clickListener);
		powerOffButton.setOnClickListener(clickListener);
		// Sends the sleep schedule plus the new on/off flag each time the switch changes, using
		// the times held in sleepConfig.
		powerSwitch
				.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

					@Override
					public void onSwitchChanged(View view, final boolean switchStatus) {
						logger.debug("switch_sleep", "shx520Config="
								+ sleepConfig);
						if (sleepConfig != null) {

							// An empty time becomes " : ", which split(":") turns into {" ", " "},
							// so both parts take the defaults below. "7:15" instead yields {"7",
							// "15"}, giving OpenHour 7 and OpenMin 15.
							String openTime = TextUtils.isEmpty(sleepConfig
									.getPowerOnTime()) ? " : " : sleepConfig
									.getPowerOnTime();
							String closeTime = TextUtils.isEmpty(sleepConfig
									.getPowerOffTime()) ? " : " : sleepConfig
									.getPowerOffTime();
							String[] timeArray1 = openTime.split(":");
							String[] timeArray2 = closeTime.split(":");
							final Map<String, Object> map = new HashMap<String, Object>();
							map.put("Serialnumber",
									ManbuConfig.getCurDeviceSerialnumber());
							map.put("flag", switchStatus ? 1 : 0);
							// unset times fall back to 6:00 on and 11:30 off
							try {
								map.put("OpenHour", " ".equals(timeArray1[0]) ? 6 : Integer.valueOf(timeArray1[0]));
								map.put("OpenMin", " ".equals(timeArray1[1]) ? 0 : Integer.valueOf(timeArray1[1]));
								map.put("CloseHour", " ".equals(timeArray2[0]) ? 11 : Integer.valueOf(timeArray2[0]));
								map.put("CloseMin", " ".equals(timeArray2[1]) ? 30 : Integer.valueOf(timeArray2[1]));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							logger.debug("switch_sleep", "test1");
							// The map is final so the anonymous ApiAction can read it in send. The
							// response toasts the server text and reloads the details, so
							// sleepConfig and the switch follow the stored state.
							helper.execute(Api.SHX520SetSleepTime,
									new ApiAction() {
										@Override
										public Object request(int apiId) {
											return send(apiId);
										}

										public String send(int apiId) {
											return utils
													.request(Api.getApi(apiId),
															map,
															String.class,
															activity);
										}

										@Override
										public void response(ReturnValue result) {
											logger.debug("switch_sleep",
													"test4");
											ToastUtil.show(activity, result.result.toString());
											loadDeviceDetail();
										}
									}, null);
						} else {
							ToastUtil.show(activity, R.string.please_wait_loading);
						}
					}
				});

		// Device type 27 hides the text push, timing and power rows. Type 36 shows them and then
		// enables them by online state, and other types keep the layout's defaults.
		if (ManbuConfig.CurDevice != null) {
			switch (ManbuConfig.CurDevice.getDeviceTypeID()) {
			case 27:
				textPushRow.setVisibility(View.GONE);
				timingRow.setVisibility(View.GONE);
				powerRow.setVisibility(View.GONE);
				break;
			case 36:
				textPushRow.setVisibility(View.VISIBLE);
				timingRow.setVisibility(View.VISIBLE);
				powerRow.setVisibility(View.VISIBLE);
				// Online state 1 disables the timing row and both power buttons, hides the power
				// switch and shows the offline reminder once when the screen opens.
				if (ManbuConfig.CurDevice.getDeviceOnLineState() == 1) {
					timingRow.setEnabled(false);
					powerSwitch.setVisibility(View.GONE);
					powerOnButton.setEnabled(false);
					powerOffButton.setEnabled(false);
					Toast.makeText(activity, R.string.device_offline_remind, Toast.LENGTH_LONG)
							.show();
				} else {
					powerSwitch.setVisibility(View.VISIBLE);
					timingRow.setEnabled(true);
					powerOnButton.setEnabled(true);
					powerOffButton.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}

		// CardList holds the four phone fields that ClickButton shows and hides.
		panelLayout = (LinearLayout) this.findViewById(R.id.CardList);
		moreButton = (ImageButton) this.findViewById(R.id.ibnMore);
		moreButton.setVisibility(View.GONE);
		backButton = (ImageButton) this.findViewById(R.id.ibnBack);
		deviceNameButton = (Button) this.findViewById(R.id.deviceNameButton);
		// Only the name comes from the cached device here; the phone numbers are filled later by
		// loadDeviceDetail.
		if (ManbuConfig.CurDevice != null) {
			deviceNameButton.setText(ManbuConfig.CurDevice.getDeviecName());
		}
		expandButton = (ImageButton) this.findViewById(R.id.expandButton);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		renamePopupView = layoutInflater.inflate(R.layout.device_rename_popup,
				null);
		panelView = layoutInflater.inflate(R.layout.activity_device, null);
		renameConfirmButton = (Button) renamePopupView
				.findViewById(R.id.btnRenameConfirm);
		renameCancelButton = (Button) renamePopupView
				.findViewById(R.id.btnRenameCancel);
		renameInput = (EditText) renamePopupView.findViewById(R.id.etSetDevice);
		button1Phone = (EditText) this.findViewById(R.id.etPhone1);
		button2Phone = (EditText) this.findViewById(R.id.etPhone2);
		sosPhone = (EditText) this.findViewById(R.id.etPhone3);
		listenPhone = (EditText) this.findViewById(R.id.etPhone4);
		saveButton = (Button) this.findViewById(R.id.btnSaveMobileSet);
		messagePushSwitch = (SwitchView) this
				.findViewById(R.id.switch_message_push);
		comingSoonRow = (RelativeLayout) this.findViewById(R.id.rlComingSoon);

		// 显示版本号
		TextView versionText = (TextView) findViewById(R.id.version);
		// A missing versionName is shown as the text "null" after the version label, and a failed
		// package lookup leaves the label as the layout set it.
		PackageManager packageManager = activity.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_ACTIVITIES);
			String versionName = packageInfo.versionName;
			if (versionName == null)
				versionName = "null";
			versionText.setText(getResources().getString(R.string.version) + " "
					+ versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		feedbackRow = (RelativeLayout) this.findViewById(R.id.feedback_rl);
		aboutRow = (RelativeLayout) this.findViewById(R.id.about_device_rl);
		factoryResetRow = (RelativeLayout) this.findViewById(R.id.factory_reset_rl);
		changePasswordRow = (RelativeLayout) this.findViewById(R.id.change_password_rl);
		expireDateView = (TextView) this.findViewById(R.id.expire_date);
		// The expiry text appears only when this request's response arrives, independent of the
		// loadDeviceDetail call made from onResume.
		loadExpireDate();
		// Each tap inflates a fresh password_change layout into a new pwdPopup sized 5/6 of the
		// screen width and 2/3 of its height (a 1080 by 1920 screen gives 900 by 1280). The popup
		// is shown centred and offset 100 pixels down.
		changePasswordRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				renamePopupView = layoutInflater.inflate(R.layout.password_change, null);
				pwdPopup = new PopupWindow(renamePopupView,
						getScreenWidth() * 5 / 6, getScreenHeight() * 2 / 3);
				pwdPopup.setFocusable(true);
				pwdPopup.setOutsideTouchable(true);
				pwdPopup.showAtLocation(renamePopupView, Gravity.CENTER, 0, 100);
				Button confirm = (Button) renamePopupView.findViewById(R.id.btnRenameConfirm);
				Button cancel = (Button) renamePopupView.findViewById(R.id.btnRenameCancel);
				EditText oldPassword = (EditText) renamePopupView.findViewById(R.id.etOldPassword);
				EditText newPassword = (EditText) renamePopupView.findViewById(R.id.etNewPassword);
				// The login name is captured when the popup opens. It is used both as a request
				// parameter and to find the matching entry in the saved settings.
				loginName = ManbuConfig.curUser.getLoginName();
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty new password stops here with a toast; the old password is not
						// checked here and is sent as typed.
						if (newPassword.getText().toString().equals("") || newPassword.getText() == null) {
							Toast.makeText(activity, getResources().getString(R.string.new_password_can_not_be_null), Toast.LENGTH_SHORT).show();
							return;
						}
						// The typed values go into the activity fields because changePassword
						// reads its parameters from there rather than from arguments.
						DeviceActivity.this.newPassword = newPassword.getText().toString();
						DeviceActivity.this.oldPassword = oldPassword.getText().toString();
						changePassword();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pwdPopup.dismiss();
					}
				});
			}
		});
		feedbackRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchIntent = new Intent(DeviceActivity.this, FeedBackActivity.class);
				startWithTransition(launchIntent);
			}
		});
		aboutRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchIntent = new Intent(DeviceActivity.this, AboutActivity.class);
				startWithTransition(launchIntent);
			}
		});
		// Factory reset runs only from the confirmation dialog's positive button; the negative
		// button just closes the dialog.
		factoryResetRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(getResources().getString(R.string.factory_reset));
				builder.setMessage(getResources().getString(R.string.factory_reset_confirm_message));
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface
						.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetFactory();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface
						.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
		comingSoonRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(DeviceActivity.this, getResources().getString(R.string.come_soon), Toast.LENGTH_SHORT).show();
			}
		});

		// The push switch starts from whether PopMessageService is running now, not from the saved
		// isMessagePush flag.
		if (ActivityHolder.isServiceRunning(this, PopMessageService.class))
			messagePushSwitch.setSwitchStatus(true);
		else
			messagePushSwitch.setSwitchStatus(false);

		// The rename popup is 5/6 of the screen width and 1/3 of its height, for example 900 by
		// 640 on a 1080 by 1920 screen. It is focusable so its text field can take input.
		renamePopup = new PopupWindow(renamePopupView,
				getScreenWidth() * 5 / 6, getScreenHeight() / 3);
		renamePopup.setFocusable(true);
		bindBackButton();
		// Turning push on starts the pop-message service after a 12000 ms delay with OPTION 1, and
		// turning it off stops it. The choice is then saved as isMessagePush; any exception along
		// the way is only printed, and the steps after it are skipped.
		messagePushSwitch
				.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

					@Override
					public void onSwitchChanged(View view, boolean switchStatus) {
						try {
							Intent pop_intent = new Intent(
									XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE);
							pop_intent.putExtra("OPTION", 1);

							setMessageOption(switchStatus);
							
							if (switchStatus) {
								ActivityHolder.startServiceDelayed(activity, pop_intent, 12000L);
								logger.warn("onSwitchChanged()", "定时服务开启");
							}
							else {
								ActivityHolder.stopService(activity, pop_intent);
								logger.warn("onSwitchChanged()", "定时服务关闭");
							}
							ManbuConfig.putInConfig(activity, "isMessagePush",
									switchStatus);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
	}

	/**
	 * Reloads the device detail each time the screen comes back, so changes made on the timing
	 * screen show up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadDeviceDetail();
	}

	/**
	 * Sends the power value (0 from the off button, 1 from the on button) for the current serial
	 * number and toasts the server text, without reloading the details afterwards.
	 */
	private void setRemotePower(final int power) {
		helper.execute(Api.SHX520RemotePowerSet, new ApiAction() {
			@Override
			public Object request(int apiId) {
				return send(apiId);
			}

			public String send(int apiId) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
				map.put("power", power);
				return utils.request(Api.getApi(apiId), map, String.class,
						activity);
			}

			@Override
			public void response(ReturnValue result) {
				ToastUtil.show(activity, result.result.toString());
			}
		}, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.device_activity_menu, menu);
		return true;
	}

	protected void bindBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishActivity();
			}
		});
	}

	/**
	 * Toggles the phone number panel or opens the rename popup, depending on the tapped view's id.
	 */
	public void ClickButton(android.view.View v) {
		switch (v.getId()) {
		case R.id.expandBar:
			if (isPanelOpen) {
				panelLayout.setVisibility(View.VISIBLE);
				isPanelOpen = false;
				expandButton.setImageResource(R.drawable.collapse);
				// The save listener is set again each time the panel opens, so Save does nothing
				// until the panel has been opened at least once.
				saveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						savePhoneNumbers();
					}
				});
			} else {
				panelLayout.setVisibility(View.GONE);
				isPanelOpen = true;
				expandButton.setImageResource(R.drawable.expand);
			}
			break;
		case R.id.deviceNameButton:
			renamePopup.showAtLocation(panelView, Gravity.CENTER, 0, 0);
			// The confirm listener is replaced on each show. The new name is applied to the button
			// and the cached device right away, before the server answers the request made by
			// updateDeviceName.
			renameConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deviceName = renameInput.getText().toString();
					deviceName = deviceName == null ? "" : deviceName;
					deviceNameButton.setText(deviceName);
					if (ManbuConfig.CurDevice != null) {
						ManbuConfig.CurDevice.setDeviecName(deviceName);
						updateDeviceName();
						renameInput.setText("");
						renamePopup.dismiss();
					} else {
						Toast.makeText(DeviceActivity.this,
								getResources().getString(R.string.modify_device_name_error_message), Toast.LENGTH_SHORT).show();
					}
					renameInput.setText("");
					renamePopup.dismiss();
				}
			});
			renameCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					renamePopup.dismiss();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	protected void finishActivity() {
		if (ManbuApplication.activityList.indexOf(this) > 0) {
			finish();
		} else {
			finish();
		}
	}

	String loginName;
	String oldPassword;
	String newPassword;
	/**
	 * Sends all four number fields as typed, including empty strings, in one request. On success
	 * it toasts the server text and reloads the details, so the fields show what the server
	 * stored.
	 */
	public void savePhoneNumbers() {
		final Map<String, Object> map = new HashMap<String, Object>();
		String serialNumber = ManbuConfig.getCurDeviceSerialnumber();
		String phone1 = button1Phone.getText().toString();
		String phone2 = button2Phone.getText().toString();
		String sosPhone1 = sosPhone.getText().toString();
		String listenPhone1 = listenPhone.getText().toString();

		map.put("Serialnumber", serialNumber);
		map.put("ButtonNo1", phone1);
		map.put("ButtonNo2", phone2);
		map.put("SOSNo", sosPhone1);
		map.put("ListenNo", listenPhone1);

		helper.execute(Api.SHX520SetManyPhoneConfig, new ApiAction() {
			@Override
			public Object request(int apiId) {
				return send(apiId);
			}

			public String send(int api) {
				return ApiClient.getInstance().request(Api.getApi(api), map, String.class,
						activity);
			}

			@Override
			public boolean isSuccessed(Object result) {
				return checkResponse((String) result);

			}

			public boolean checkResponse(String result) {
				return super.isSuccessed(result);

			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					Toast.makeText(DeviceActivity.this, result.result.toString(),
							Toast.LENGTH_SHORT).show();
					loadDeviceDetail();
				}
			}
		}, null);

	}

	private RelativeLayout changePasswordRow;
	String deviceName;

	/**
	 * Uses the ActivityHelper instance for this activity rather than the inherited helper. Without
	 * a current device the map stays empty and the request is still sent.
	 */
	public void updateDeviceName() {
		ActivityHelper activityHelper = ActivityHelper.getInstance(activity);
		final Map<String, Object> map = new HashMap<String, Object>();
		String serialNumber = null;
		if (ManbuConfig.CurDevice != null) {
			serialNumber = ManbuConfig.CurDevice.getSerialnumber();
			map.put("Serialnumber", serialNumber);
			map.put("DeviceName", deviceName);
		}
		activityHelper.execute(Api.UpdateDeviceName, new ApiAction() {
			@Override
			public Object request(int apiId) {
				return send(apiId);
			}

			public String send(int api) {
				return ApiClient.getInstance().request(Api.getApi(api), map, String.class,
						activity);
			}

			@Override
			public boolean isSuccessed(Object result) {
				return checkResponse((String) result);
			}

			public boolean checkResponse(String result) {
				return super.isSuccessed(result);
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					String name = (String) result.result;
				}
			}
		}, null);
	}



	/**
	 * Fetches the device by the "SerialNumber" key (spelled differently from the "Serialnumber"
	 * key in the other requests) and returns it as a Device.
	 */
	void loadDeviceDetail() {
		helper.execute(Api.GetDeviceDetial, new ApiAction() {
			@Override
			public Object request(int apiId) {
				return send(apiId);
			}

			public Device send(int apiId) {

				logger.info("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
				Map<String, Object> map = new HashMap<String, Object>();
				// Restores curUser from the activity cache if it is null, before the request is
				// built.
				if (ManbuConfig.curUser == null)
					ManbuConfig.curUser = (User) activity.getCache("curUser");
				map.put("SerialNumber",
						ManbuConfig.getCurDeviceSerialnumber());
				ApiClient apiClient = ApiClient.getInstance();
				return apiClient.request(Api.getApi(apiId), map, Device.class,
						activity);
			}

			@Override
			public void response(ReturnValue result) {
				Device resultDevice = (Device) result.result;
				logger.info("loadDeviceDetail()", "获取完毕！result: "
						+ resultDevice);
				// On success the config is stored in sleepConfig even when it is null, so a device
				// without a config makes the sleep switch show the loading toast again. A present
				// config updates the work mode in ManbuConfig, and the switch is on only when the
				// power state is 1. Each phone field falls back to an empty string when the config
				// or that number is missing.
				if (result.isSuccess) {
					SHX520Device_Config shx520Config = resultDevice
							.getSHX520Device_Config();
					boolean hasConfig = shx520Config != null;
					sleepConfig = shx520Config;
					if (hasConfig) {
						ManbuConfig.switchWorkMode(activity,
								shx520Config.getWorkMode());
						powerSwitch
								.setSwitchStatus(sleepConfig.getPowerState() == 1);
					}
					button1Phone
							.setText((hasConfig && shx520Config.getButtonNo1() != null) ? shx520Config
									.getButtonNo1() : "");
					button2Phone
							.setText((hasConfig && shx520Config.getButtonNo2() != null) ? shx520Config
									.getButtonNo2() : "");
					sosPhone.setText((hasConfig && shx520Config.getSOSNo() != null) ? shx520Config
							.getSOSNo() : "");
					listenPhone
							.setText((hasConfig && shx520Config.getListenNo() != null) ? shx520Config
									.getListenNo() : "");
				}
			}
		}, null);
	}

	private List<User> users = new ArrayList<User>();

	/**
	 * Sends only the serial number. Success shows reset_factory_success, and this method shows
	 * nothing on failure.
	 */
	public void resetFactory() {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		helper.execute(Api.SHX520Factory, new ApiAction() {
			@Override
			public Object request(int apiId) {
				return send(apiId);
			}

			public String send(int api) {
				return ApiClient.getInstance().request(Api.getApi(api), map, String.class,
						activity);
			}

			@Override
			public boolean isSuccessed(Object result) {
				return checkResponse((String) result);
			}

			public boolean checkResponse(String result) {
				return super.isSuccessed(result);
			}

			@Override
			public void response(ReturnValue result) {
				if(result.isSuccess) {
					Toast.makeText(DeviceActivity.this, getResources().getString(R.string.reset_factory_success),
							Toast.LENGTH_SHORT).show();
				}
			}
		}, null);
	}

	/**
	 * Reads loginName, oldPassword and newPassword from the fields the popup's confirm listener
	 * set, so it must run after those are assigned.
	 */
	public void changePassword() {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("LoginName", loginName);
		map.put("old_pwd", oldPassword);
		map.put("new_pwd", newPassword);
		helper.execute(Api.UpdatePassword, new ApiAction() {
			@Override
			public Object request(int apiId) {
				return send(apiId);
			}

			public String send(int api) {

				return ApiClient.getInstance().request(Api.getApi(api), map, String.class,
						activity);
			}

			@Override
			public boolean isSuccessed(Object result) {
				return checkResponse((String) result);
			}

			public boolean checkResponse(String result) {
				return super.isSuccessed(result);
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					Toast.makeText(activity, result.result.toString(),
							Toast.LENGTH_SHORT).show();
					// After the server accepts the change, the saved account list in
					// systemSet/SimpleUserInfoList is rewritten. A missing list is read as "[]",
					// each entry is copied to the same index of a new array, and the entry whose
					// LoginName equals loginName gets the new PassWord. With two saved accounts
					// where the second matches, only index 1 changes.
					String listJson = (String) getSetting("systemSet",
							"SimpleUserInfoList");
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(listJson != null ? listJson : "[]");
						JSONArray newArray = new JSONArray();
						JSONObject jsonObject;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = (JSONObject) jsonArray.get(i);
							String savedLoginName = (String) jsonObject.get("LoginName");
							User user = new User();
							if (savedLoginName.equals(loginName)) {
								user.setLoginName(loginName);
								user.setPassWord(newPassword);
								jsonObject.put("PassWord", newPassword);
								// Also updates curUser in memory and stores a User holding just
								// the login name and new password under curUser.
								ManbuConfig.curUser.setPassWord(newPassword);
								saveSetting("systemSet", "curUser", user);
							}
							newArray.put(i, jsonObject);
						}
						saveSetting("systemSet", "SimpleUserInfoList",
								newArray.toString());
						Toast.makeText(activity, getResources().getString(R.string.DialogSuccess), Toast
								.LENGTH_SHORT).show();
						// The popup is dismissed only when the JSON rewrite completes; a
						// JSONException leaves it open.
						pwdPopup.dismiss();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
	}

	/**
	 * Calls the same device detail API as loadDeviceDetail but only reads OutDatetime. The date is
	 * formatted as yyyy-MM-dd and appended directly after the expire_date label with no separator
	 * added.
	 */
	public void loadExpireDate() {
		helper.execute(Api.GetDeviceDetial, new ApiAction() {
			@Override
			public Object request(int apiId) {
				return send(apiId);
			}

			public Device send(int apiId) {

				logger.info("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
				Map<String, Object> map = new HashMap<String, Object>();
				if (ManbuConfig.curUser == null)
					ManbuConfig.curUser = (User) activity.getCache("curUser");
				map.put("SerialNumber",
						ManbuConfig.getCurDeviceSerialnumber());
				ApiClient apiClient = ApiClient.getInstance();
				return apiClient.request(Api.getApi(apiId), map, Device.class,
						activity);
			}

			@Override
			public void response(ReturnValue result) {
				Device resultDevice = (Device) result.result;
				logger.info("loadDeviceDetail()", "获取完毕！result: "
						+ resultDevice);
				if (result.isSuccess) {
					expireDate = resultDevice.getOutDatetime();
					String expireDateString = DateFormatter.format("yyyy-MM-dd", DeviceActivity.this.expireDate);
					expireDateView.setText(getResources().getString(R.string.expire_date) + expireDateString);
				}
			}
		}, null);
	}

}
