/*
 * Playback tick for a loaded history route. Each tick takes one point from traceQueue, moves the
 * device marker there, grows the red trace line and moves the camera to follow. Once the queue is
 * empty, the tick cancels traceTimer, which ends playback.
 */
package com.fenlatix.watch.fragment;

import android.graphics.Color;
import android.os.Looper;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.fenlatix.watch.config.ManbuConfig;

import java.util.TimerTask;

/**
 * Plays back queued trace points, one per timer tick, on the UI thread.
 */
class MapFragment$27$2 extends TimerTask {
    MapFragment$27$2(final MapFragment$27 task) {
        super();
        this.task = task;
    }

    final MapFragment$27 task;

    @Override
    public void run() {
        // The timer thread hands each tick to the UI thread, where the map is drawn.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.task.fragment.handler.post(this);
            return;
        }
        if (this.task.fragment.traceQueue.size() != 0) {
            // traceTotal is set to the queue size on the first tick while it is still zero. For
            // example, 50 queued points give 50, and later ticks leave it unchanged.
            if (this.task.fragment.traceTotal == 0) {
                this.task.fragment.traceTotal = this.task.fragment.traceQueue.size();
            }
            this.task.fragment.currentLatLng = this.task.fragment.traceQueue.poll();
            // The start marker is added once, at the first trace point, as soon as tracePoints has
            // content.
            if (this.task.fragment.startMarker == null && this.task.fragment.tracePoints != null && this.task.fragment.tracePoints.size() > 0) {
                this.task.fragment.startMarker = this.task.fragment.addPointMarker(this.task.fragment.tracePoints.get(0));
            }
            if (this.task.fragment.deviceMarker == null) {
                this.task.fragment.deviceMarker = this.task.fragment.aMap.addMarker(new MarkerOptions().position(this.task.fragment.currentLatLng).anchor(0.5f, 0.5f).title(ManbuConfig.CurDevice.getDeviecName()).icons(this.task.fragment.arrowIcons).draggable(true).period(24));
            } else {
                this.task.fragment.deviceMarker.setPosition(this.task.fragment.currentLatLng);
            }
            // With more than one point, a repeated location is not appended again; a point marker
            // is added there instead. With zero or one point the location is always appended.
            if (this.task.fragment.tracePoints.size() > 1) {
                final LatLng latLng = this.task.fragment.tracePoints.get(this.task.fragment.tracePoints.size() - 1);
                if (!this.task.fragment.currentLatLng.equals(latLng)) {
                    this.task.fragment.tracePoints.add(this.task.fragment.currentLatLng);
                } else {
                    this.task.fragment.addPointMarker(latLng);
                }
            } else {
                this.task.fragment.tracePoints.add(this.task.fragment.currentLatLng);
            }
            // The polyline is created once two points exist and is updated with setPoints once
            // there are more than two.
            if (this.task.fragment.tracePolyline == null && this.task.fragment.tracePoints.size() > 1) {
                this.task.fragment.tracePolyline = this.task.fragment.aMap.addPolyline(new PolylineOptions().color(Color.RED).width(6.0f).addAll(this.task.fragment.tracePoints));
            }
            if (this.task.fragment.tracePoints.size() > 2) {
                this.task.fragment.tracePolyline.setPoints(this.task.fragment.tracePoints);
            }
            this.task.fragment.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.task.fragment.currentLatLng, this.task.fragment.zoomLevel));
        } else {
            // An empty queue ends playback; an error from cancelling the timer is logged.
            try {
                this.task.fragment.traceTimer.cancel();
            } catch (Exception ex) {
                this.task.fragment.logger.error("StartTrace()", ex);
            }
        }
    }
}
