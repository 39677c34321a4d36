package com.fenlatix.watch.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.Device;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX520Device_Config;
import com.fenlatix.watch.entity.User;
import com.fenlatix.watch.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads device details, draws the fence and fills the four phone slots from the device config.
 */
class GoogleMapFragment$21 extends ApiAction
{

	final GoogleMapFragment fragment;

	GoogleMapFragment$21(final GoogleMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object request(int api) {
		return loadDeviceDetail2(api);
	}

	public Device loadDeviceDetail2(final int api) {
		fragment.logger.debug("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
		final Map<String, Object> args = new HashMap<String, Object>();
		// Falls back to the user stored in the activity; without any user, no request is made and
		// the previous device is returned.
		if (ManbuConfig.curUser == null) {
			ManbuConfig.curUser = (User) fragment.activity.getCache("curUser");
		}
		if (ManbuConfig.curUser != null) {
			args.put("SerialNumber", ManbuConfig.getCurDeviceSerialnumber());
			fragment.device = ApiClient.getInstance().request(Api.getApi(api), args, Device.class, fragment.activity);
		}
		return fragment.device;
	}

	@Override
	public void response(final ReturnValue rtnVal) {
		final Device loadedDevice = (Device) rtnVal.result;
		fragment.logger.debug("loadDeviceDetail()", "获取完毕！result: " + loadedDevice);
		if (rtnVal.isSuccess) {
			final LatLng fenceCenter = new LatLng(loadedDevice.getGF_Offset_Lat(), loadedDevice.getGF_Offset_Lng());
			// The fence is drawn only for a positive width; 500 is used when no device is cached.
			if (loadedDevice.getGF_Width() > 0) {
				int fenceWidth = 500;
				if (fragment.device != null) {
					fenceWidth = fragment.device.getGF_Width();
				}
				GoogleMapFragment.drawFence(fragment, fenceCenter, fenceWidth);
			}
			boolean hasConfig;
			// Without a config, no work mode is set and every phone slot becomes "".
			final SHX520Device_Config shx520Device_Config = fragment.device.getSHX520Device_Config();
			if (shx520Device_Config != null) {
				hasConfig = true;
			} else {
				hasConfig = false;
			}
			if (hasConfig) {
				ManbuConfig.switchWorkMode(fragment.activity, shx520Device_Config.getWorkMode());
			}
			// Slot order: 0 ButtonNo1, 1 ButtonNo2, 2 SOSNo, 3 ListenNo. Null values become "".
			fragment.phoneNumbers[0] = (hasConfig && shx520Device_Config.getButtonNo1() != null) ? shx520Device_Config
					.getButtonNo1() : "";
			fragment.phoneNumbers[1] = (hasConfig && shx520Device_Config.getButtonNo2() != null) ? shx520Device_Config
					.getButtonNo2() : "";
			fragment.phoneNumbers[2] = (hasConfig && shx520Device_Config.getSOSNo() != null) ? shx520Device_Config.getSOSNo()
					: "";
			fragment.phoneNumbers[3] = (hasConfig && shx520Device_Config.getListenNo() != null) ? shx520Device_Config
					.getListenNo() : "";
			// If the popup is open, its input is refreshed for the slot named by the numberInput
			// tag.
			if (fragment.numberPopup != null && fragment.numberPopup.isShowing()) {
				switch ((int) fragment.numberInput.getTag()) {
				case R.drawable.btn_one: {
					fragment.inputNumber = fragment.phoneNumbers[0];
					break;
				}
				case R.drawable.btn_sos: {
					fragment.inputNumber = fragment.phoneNumbers[2];
					break;
				}
				case R.drawable.btn_two: {
					fragment.inputNumber = fragment.phoneNumbers[1];
					break;
				}
				case R.drawable.btn_listen: {
					fragment.inputNumber = fragment.phoneNumbers[3];
					break;
				}
				}
				fragment.numberInput.setText(fragment.inputNumber);
			}
			// The Bluetooth button shows state only for deviceType 1. The state must be the exact
			// string "true".
			if ((fragment.deviceType == 1) && hasConfig) {
				if ("true".equals(shx520Device_Config.getBluetoothState())) {
					fragment.bluetoothButton.setBackgroundResource(R.drawable.bluetooth_on);
					// This tag holds the Bluetooth state alongside the button image.
					fragment.bluetoothButton.setTag(R.id.btn_bluetooth, true);
				} else {
					fragment.bluetoothButton.setBackgroundResource(R.drawable.bluetooth_off);
					fragment.bluetoothButton.setTag(R.id.btn_bluetooth, false);
				}
			}
		}
	}
}
