/*
 * Timer task for live refresh. Each run fetches the device and its location for the current serial
 * number and stores the result in ManbuConfig.CurDevice. It then posts MapFragment$26$1 to the UI
 * thread to redraw the map from that shared value.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MobileDevicAndLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

class MapFragment$26 extends TimerTask {
    MapFragment$26(final MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final MapFragment fragment;

    @Override
    public void run() {
        // Records the thread running this task on the fragment.
        this.fragment.refreshThread = Thread.currentThread();
        this.fragment.logger.info("StartTime()", "刷新数据......");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        final MobileDevicAndLocation mobileDevicAndLocation = this.fragment.apiClient.request(Api.getApi(Api.GetMobileDevicAndLocation), params, MobileDevicAndLocation.class, this.fragment.activity);
        // A null response skips both the update and the redraw, so the map keeps the last known
        // position.
        if (mobileDevicAndLocation != null) {
            ManbuConfig.CurDevice = mobileDevicAndLocation;
            this.fragment.activity.runOnUiThread(new MapFragment$26$1(this));
        }
    }
}
