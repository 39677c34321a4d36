/*
 * Fetches the detail record of the current device and applies it to the map screen. request runs
 * loadDeviceDetail, which stores the result in fragment.deviceDetail as well as returning it.
 * response then draws the geofence and sets the work mode. It also fills the four phone-number
 * slots, refreshes an open phone dialog and, in map mode 1, sets the bluetooth indicator. Part of
 * response reads fragment.deviceDetail rather than returnValue.result, so it depends on the field
 * that request wrote.
 */
package com.fenlatix.watch.fragment;

import com.amap.api.maps.model.LatLng;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.entity.Device;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX520Device_Config;
import com.fenlatix.watch.entity.User;

import java.util.HashMap;
import java.util.Map;

// 获取设备信息
class MapFragment$22 extends ApiAction {
    /**
     * Fragment whose fields this action reads and writes; it is shared with the fragment's other
     * tasks.
     */
    final MapFragment fragment;

    MapFragment$22(final MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public Object request(int api) {
        return this.loadDeviceDetail(api);
    }

    public Device loadDeviceDetail(final int api) {
        this.fragment.logger.info("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
        final Map<String, Object> params = new HashMap<String, Object>();
        // Falls back to the user cached on the activity when the static user has not been set yet.
        if (ManbuConfig.curUser == null) {
            ManbuConfig.curUser = (User) this.fragment.activity.getCache("curUser");
        }
        // Without a user no request is sent, and the previous deviceDetail is returned unchanged;
        // it may be null.
        if (ManbuConfig.curUser != null) {
            params.put("SerialNumber", ManbuConfig.getCurDeviceSerialnumber());
            // The result is kept on the fragment, so later code, including response, can read it
            // from there.
            this.fragment.deviceDetail = ApiClient.getInstance().request(Api.getApi(api), params, Device.class, this.fragment.activity);
        }
        return this.fragment.deviceDetail;
    }

    @Override
    public void response(final ReturnValue returnValue) {
        final Device device = (Device) returnValue.result;
        this.fragment.logger.info("loadDeviceDetail()", "获取完毕！result: " + device);
        if (returnValue.isSuccess) {
            // The fence centre comes from the offset coordinates of the returned device.
            final LatLng gf_center = new LatLng(device.getGF_Offset_Lat(), device.getGF_Offset_Lng());
            // A fence is drawn only for a positive width. The radius is taken from
            // fragment.deviceDetail, or is 500 if that field is null; for example, a width of 300
            // gives a 300 radius.
            if (device.getGF_Width() > 0) {
                int radius;
                if (this.fragment.deviceDetail != null) {
                    radius = this.fragment.deviceDetail.getGF_Width();
                } else {
                    radius = 500;
                }
                this.fragment.fenceOption(gf_center, radius);
            }
            // The config is read from fragment.deviceDetail, not from the local device variable.
            final SHX520Device_Config shx520Device_Config = this.fragment.deviceDetail.getSHX520Device_Config();
            final boolean hasConfig = shx520Device_Config != null;
            if (hasConfig) {
                ManbuConfig.switchWorkMode(this.fragment.activity, shx520Device_Config.getWorkMode());
            }
            // Slots 0 to 3 hold button one, button two, SOS and listen, in the same order as the
            // switch below. Each slot becomes "" when there is no config or the field is null.
            this.fragment.phoneNumbers[0] = ((hasConfig && shx520Device_Config.getButtonNo1() != null) ? shx520Device_Config.getButtonNo1() : "");
            this.fragment.phoneNumbers[1] = ((hasConfig && shx520Device_Config.getButtonNo2() != null) ? shx520Device_Config.getButtonNo2() : "");
            this.fragment.phoneNumbers[2] = ((hasConfig && shx520Device_Config.getSOSNo() != null) ? shx520Device_Config.getSOSNo() : "");
            this.fragment.phoneNumbers[3] = ((hasConfig && shx520Device_Config.getListenNo() != null) ? shx520Device_Config.getListenNo() : "");
            // When the phone dialog is open, the drawable id stored as the edit text's tag selects
            // which refreshed slot to show. A tag matching no case leaves selectedNumber as it
            // was.
            if (this.fragment.phoneDialog != null && this.fragment.phoneDialog.isShowing()) {
                switch ((Integer) this.fragment.phoneEditText.getTag()) {
                    case R.drawable.btn_one:
                        this.fragment.selectedNumber = this.fragment.phoneNumbers[0];
                        break;
                    case R.drawable.btn_two:
                        this.fragment.selectedNumber = this.fragment.phoneNumbers[1];
                        break;
                    case R.drawable.btn_sos:
                        this.fragment.selectedNumber = this.fragment.phoneNumbers[2];
                        break;
                    case R.drawable.btn_listen:
                        this.fragment.selectedNumber = this.fragment.phoneNumbers[3];
                        break;
                }
                this.fragment.phoneEditText.setText(this.fragment.selectedNumber);
            }
            // Only the exact string "true" counts as on. The btn_bluetooth tag keeps a boolean
            // copy of the state that is shown.
            if (this.fragment.mapMode == 1 && hasConfig) {
                if ("true".equals(shx520Device_Config.getBluetoothState())) {
                    this.fragment.bluetoothView.setBackgroundResource(R.drawable.bluetooth_on);
                    this.fragment.bluetoothView.setTag(R.id.btn_bluetooth, true);
                } else {
                    this.fragment.bluetoothView.setBackgroundResource(R.drawable.bluetooth_off);
                    this.fragment.bluetoothView.setTag(R.id.btn_bluetooth, false);
                }
            }
        }
    }
}
