/*
 * Makes the API call that toggles the watch's Bluetooth switch, and keeps the Bluetooth button's
 * tag and icon in step with the result. The constructor takes the switch state before the toggle,
 * and the request asks for the opposite state. On success the button shows the new state;
 * switching on also opens the system Bluetooth settings screen. On failure the button is set back
 * to the old state. Example: with enable=true, Flag false is sent; success gives tag false and the
 * off icon, and failure gives tag true and the on icon.
 */
package com.fenlatix.watch.fragment;

import android.content.Intent;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;

class GoogleMapFragment$34 extends ApiAction {
    /**
     * The switch state before this request; the server is asked for its negation.
     */
    private final boolean enable;
    final GoogleMapFragment fragment;

    GoogleMapFragment$34(GoogleMapFragment fragment, boolean enable)
    {
        this.fragment = fragment;
        this.enable = enable;
    }

    public boolean checkResponse(String result)
    {
        return result != null;
    }

    public boolean isSuccessed(Object result)
    {
        return checkResponse((String)result);
    }

    public Object request(int api)
    {
        return requestApi(api);
    }

    public String requestApi(int api)
    {
        HashMap args = new HashMap();
        args.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        // Flag carries the requested new state, so enable=false sends true.
        args.put("Flag", !this.enable);
        return this.fragment.apiClient.request(Api.getApi(api), args, String.class, this.fragment.activity);
    }

    /**
     * The server message is shown whether or not the call succeeded; no answer is a failure.
     */
    public void response(ReturnValue result)
    {
        if (result.result != null)
            ToastUtil.show(this.fragment.activity, result.result.toString());
        if (result.isSuccess)
        {
            // A successful switch from off to on sets the tag to true, shows the on icon and opens
            // the system Bluetooth settings with request code 3822.
            if (!this.enable)
            {
                this.fragment.bluetoothButton.setTag(R.id.btn_bluetooth, true);
                this.fragment.bluetoothButton.setBackgroundResource(R.drawable.bluetooth_on);
                Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                this.fragment.startActivityForResult(intent, 3822);
                // Clears ApiClient.instance before returning.
                ApiClient.instance = null;
                return;
            }
            // A successful switch from on to off.
            this.fragment.bluetoothButton.setTag(R.id.btn_bluetooth, false);
            this.fragment.bluetoothButton.setBackgroundResource(R.drawable.bluetooth_off);
            return;
        }
        // A failed switch leaves the state as it was.
        this.fragment.bluetoothButton.setTag(R.id.btn_bluetooth, this.enable);
        this.fragment.bluetoothButton.setBackgroundResource(this.enable ? R.drawable.bluetooth_on : R.drawable.bluetooth_off);
    }
}
