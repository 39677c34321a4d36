/*
 * Opens the Bluetooth device popup after a server request. requestApi sends the current serial
 * number with Flag true, and checkResult accepts any response. response then makes sure the
 * adapter is on and builds the popup once with its five listeners. Finally it shows the popup over
 * bluetoothView and starts a fresh scan.
 */
package com.fenlatix.watch.fragment;

import android.view.Gravity;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class MapFragment$34 extends ApiAction
{
    MapFragment fragment;

    @Override
    public boolean isSuccessed(Object result)
    {
        return checkResult((String)result);
    }

    @Override
    public Object request(int api)
    {
        return requestApi(api);
    }

    public String requestApi(int api)
    {
        Map params = new HashMap();
        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        params.put("Flag", true);
        return this.fragment.apiClient.request(Api.getApi(api), params, String.class, this.fragment.activity);
    }

    public boolean checkResult(String result)
    {
        // Every response string is accepted here, whatever its content.
        return true;
    }

    @Override
    public void response(ReturnValue returnValue)
    {
        if (returnValue.isSuccess)
        {
            // If the adapter is off, enable() is tried. Only when that call returns false is a
            // toast shown and the popup skipped.
            if ((!this.fragment.bluetoothAdapter.isEnabled()) && (!this.fragment.bluetoothAdapter.enable()))
            {
                ToastUtil.show(this.fragment.activity, "蓝牙启动失败!");
            }
            else
            {
                // The popup is built once and kept in the fragment, so later calls reuse it with
                // the same listeners. Select connects through the service and scan restarts
                // discovery. Connected and unconnected request discoverability with codes 204 and
                // 255, and delete removes a bond.
                if (this.fragment.bluetoothPopup == null)
                {
                    this.fragment.bluetoothPopup = new MapFragment$BluetoothPopupWindow(this.fragment, this.fragment.activity, -1, -1);
                    this.fragment.bluetoothPopup.setSelectedListener(new MapFragment$34$1(this));
                    this.fragment.bluetoothPopup.setScanListener(new MapFragment$34$2(this));
                    this.fragment.bluetoothPopup.setConnectedListener(new MapFragment$34$3(this));
                    this.fragment.bluetoothPopup.setDeleteListener(new MapFragment$34$4(this));
                    this.fragment.bluetoothPopup.setUnconnectedListener(new MapFragment$34$5(this));
                    // Making the popup focusable and outside-touchable with a background set lets
                    // a touch outside it dismiss it.
                    this.fragment.bluetoothPopup.setFocusable(true);
                    this.fragment.bluetoothPopup.setOutsideTouchable(true);
                    this.fragment.bluetoothPopup.setBackgroundDrawable(this.fragment.activity.getResources().getDrawable(R.drawable.bluetooth_popup_bg));
                }
                this.fragment.bluetoothPopup.showAtLocation(this.fragment.bluetoothView, Gravity.CENTER, 0, 0);
                // A running discovery is cancelled first so that startDiscovery begins a new scan.
                if (this.fragment.bluetoothAdapter.isDiscovering())
                    this.fragment.bluetoothAdapter.cancelDiscovery();
                this.fragment.bluetoothAdapter.startDiscovery();
            }
        }
    }
}
