/*
 * Sends a query for the current device's serial number and toasts the returned string on success.
 * On success and failure alike, it then hands the SOS reset runnable to runAfter, together with
 * the start time and 3000 ms.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class MapFragment$29 extends ApiAction {
    MapFragment$29(final MapFragment fragment, final long startMillis) {
        this.fragment = fragment;
        this.startMillis = startMillis;
    }

    final MapFragment fragment;
    private final long startMillis;

    @Override
    public Object request(int api) {
        return this.queryDeviceInfo(api);
    }

    public String queryDeviceInfo(final int api) {
        final Map<String, Object> params = new HashMap<String, Object>();
        // The serial number is read straight from CurDevice, whereas the other requests use
        // getCurDeviceSerialnumber.
        params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        return this.fragment.apiClient.request(Api.getApi(api), params, String.class, this.fragment.activity);
    }

    @Override
    public void response(final ReturnValue returnValue) {
        Object result;
        if (returnValue.isSuccess) {
            result = returnValue.result;
            ToastUtil.show(this.fragment.activity, result.toString());
        }
        // Runs whatever the outcome, so the SOS button is reset on failure as well.
        this.fragment.runAfter(startMillis, 3000L, new MapFragment$29$1(this));
    }
}
