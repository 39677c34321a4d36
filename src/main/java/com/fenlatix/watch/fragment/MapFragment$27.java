/*
 * Background loader for history playback. It checks the current serial number, fetches the route
 * for the given time range and parses each record into traceQueue. It then stops live refresh and
 * starts MapFragment$27$2 on a timer that ticks every 200 ms. Errors are logged, and the progress
 * dialog is closed in every case.
 */
package com.fenlatix.watch.fragment;

import com.amap.api.maps.model.LatLng;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ApiClient;

import java.util.LinkedList;
import java.util.Timer;

class MapFragment$27 implements Runnable {
    MapFragment$27(final MapFragment fragment, final String startTime, final String endTime) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    final MapFragment fragment;
    private final String startTime;
    private final String endTime;

    @Override
    public void run() {
        try {
            final ApiClient apiClient = ApiClient.getInstance();
            final String curDeviceSerialnumber = ManbuConfig.getCurDeviceSerialnumber();
            if (curDeviceSerialnumber == null || "".equals(curDeviceSerialnumber)) {
                this.fragment.activity.runOnUiThread(new MapFragment$27$4(this));
                return;
            }
            // The queue is created once and then reused; new points are appended after any entries
            // it already holds.
            if (this.fragment.traceQueue == null) {
                this.fragment.traceQueue = new LinkedList<LatLng>();
            }
            final String trace = apiClient.getHistoryRoute(curDeviceSerialnumber, this.startTime, this.endTime, this.fragment.activity);
            if (trace == null || trace.equals("")) {
                this.fragment.activity.runOnUiThread(new MapFragment$27$3(this));
                return;
            }
            // records are separated by ';', latitude and longitude are the 3rd and 4th fields
            final String[] records = trace.split(";");
            for (int i = 0; i < records.length; ++i) {
                final String[] fields = records[i].split(",");
                // Fields 2 and 3 become latitude and longitude; for example, "a,b,1.5,2.5" gives
                // LatLng(1.5, 2.5). A record with fewer fields, or a non-numeric value, throws.
                // The catch below handles it, leaving the points parsed so far queued and starting
                // no playback.
                this.fragment.traceQueue.offer(new LatLng(Double.parseDouble(fields[2]), Double.parseDouble(fields[3])));
            }
            // Live refresh is stopped before playback, since both tasks write currentLatLng and
            // deviceMarker.
            this.fragment.stopRefresh();
            this.fragment.traceTimer = new Timer(true);
            this.fragment.traceTask = new MapFragment$27$2(this);
            // The timer is a daemon timer. The first tick runs at once and the rest follow every
            // 200 ms.
            this.fragment.traceTimer.schedule(this.fragment.traceTask, 0L, 200L);
        } catch (Exception ex) {
            this.fragment.logger.error("StartTrace()", ex);
        } finally {
            this.fragment.activity.runOnUiThread(new MapFragment$27$1(this));
        }
    }
}
