package com.fenlatix.watch.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ApiClient;

import java.util.LinkedList;
import java.util.Timer;

/**
 * Background loader that fetches a device trace for the chosen time range and starts playback.
 */
class GoogleMapFragment$26 implements Runnable
{

    @Override
    public void run()
    {
        try
        {
            ApiClient apiclient = ApiClient.getInstance();
            String s = ManbuConfig.getCurDeviceSerialnumber();
            if (s == null || "".equals(s))
            {
                fragment.activity.runOnUiThread(new GoogleMapFragment$26$4(this));
            } else
            {
                if (fragment.traceQueue == null)
                {
                    fragment.traceQueue = new LinkedList();
                }
                String s1 = apiclient.getHistoryRoute(s, startTime, endTime, fragment.activity);
                if (s1 != null && !s1.equals(""))
                {
                    // records are separated by ';', latitude and longitude are the 3rd and 4th fields
                    String[] records = s1.split(";");
                    for (int i = 0; i < records.length; i++)
                    {
                        String[] fields = records[i].split(",");
                        double d = Double.parseDouble(fields[2]);
                        double d1 = Double.parseDouble(fields[3]);
                        LatLng latlng = new LatLng(d, d1);
                        fragment.traceQueue.offer(latlng);
                    }
                    // Other timers are stopped before playback so they do not draw over the trace.
                    fragment.stopTimers();
                    fragment.traceTimer = new Timer(true);
                    fragment.traceTask = new GoogleMapFragment$26$2(this);
                    // Plays back one point every 200 ms on a daemon timer, so it does not keep the
                    // process alive.
                    fragment.traceTimer.schedule(fragment.traceTask, 0L, 200L);
                    return;
                }
                fragment.activity.runOnUiThread(new GoogleMapFragment$26$3(this));
            }
        }
        catch (Exception exception)
        {
            fragment.logger.error("StartTrace()", exception);
            return;
        }
        finally
        {
            // Runs on every path, including the early returns, so the progress dialog is always
            // dismissed.
            fragment.activity.runOnUiThread(new GoogleMapFragment$26$1(this));
        }
    }

    private final String endTime;
    final GoogleMapFragment fragment;
    private final String startTime;

    GoogleMapFragment$26(GoogleMapFragment fragment, String s, String s1)
    {
        this.fragment = fragment;
        startTime = s;
        endTime = s1;
    }
}
