/*
 * Switches a Bluetooth setting through the server and mirrors the outcome on bluetoothView. enable
 * holds the current state, and the request sends its opposite as Flag. response then applies the
 * new state or puts the old one back.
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
import java.util.Map;

class MapFragment$35 extends ApiAction
{
    final MapFragment fragment;
    private final boolean enable;

    MapFragment$35(MapFragment fragment, boolean enable)
    {
        this.fragment = fragment;
        this.enable = enable;
    }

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
        // Example: enable false sends Flag true, asking to turn it on; enable true sends Flag
        // false.
        params.put("Flag", !this.enable);
        return this.fragment.apiClient.request(Api.getApi(api), params, String.class, this.fragment.activity);
    }

    public boolean checkResult(String result)
    {
        // Only the base check decides success; the response text itself is not examined here.
        return super.isSuccessed(result);
    }

    @Override
    public void response(ReturnValue returnValue)
    {
        // The server's answer is shown as a toast; a failed request (null) has none.
        if (returnValue.result != null)
            ToastUtil.show(this.fragment.activity, returnValue.result.toString());
        if (returnValue.isSuccess)
        {
            // Turning on marks the view as on and swaps in the on drawable. It then opens the
            // system Bluetooth settings with request code 3822 and clears the static
            // ApiClient.instance field.
            if (!this.enable)
            {
                this.fragment.bluetoothView.setTag(R.id.btn_bluetooth, true);
                this.fragment.bluetoothView.setBackgroundResource(R.drawable.bluetooth_on);
                Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                this.fragment.startActivityForResult(intent, 3822);
                ApiClient.instance = null;
            }
            else
            {
                // Turning off marks the view as off and swaps in the off drawable.
                this.fragment.bluetoothView.setTag(R.id.btn_bluetooth, false);
                this.fragment.bluetoothView.setBackgroundResource(R.drawable.bluetooth_off);
            }
        }
        else
        {
            // A failed switch leaves the state as it was.
            this.fragment.bluetoothView.setTag(R.id.btn_bluetooth, this.enable);
            this.fragment.bluetoothView.setBackgroundResource(this.enable ? R.drawable.bluetooth_on : R.drawable.bluetooth_off);
        }
    }
}
