package com.fenlatix.watch.fragment;

import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MobileDevicAndLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Timer task that fetches the current device and location on the timer thread and hands drawing to
 * the UI thread.
 */
class GoogleMapFragment$25 extends TimerTask
{

    @Override
    public void run()
    {
        // Records the polling thread on the fragment.
        fragment.refreshThread = Thread.currentThread();
        Map map = new HashMap();
        map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        MobileDevicAndLocation mobiledevicandlocation = fragment.apiClient.request(Api.getApi(Api.GetMobileDevicAndLocation), map,
                MobileDevicAndLocation.class, fragment.activity);
        // A failed fetch keeps the previous CurDevice, and nothing is redrawn.
        if (mobiledevicandlocation != null)
        {
            ManbuConfig.CurDevice = mobiledevicandlocation;
            fragment.activity.runOnUiThread(new GoogleMapFragment$25$1(this));
        }
    }

    final GoogleMapFragment fragment;

    GoogleMapFragment$25(GoogleMapFragment fragment)
    {
        this.fragment = fragment;
    }
}
