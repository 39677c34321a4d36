/*
 * UI-thread step run after each live refresh fetch. It updates the device position and marker,
 * then moves the camera. It also ends a locate check once the check layout is hidden, and in map
 * mode 2 extends a blue trace line. Every value comes from fields shared with the refresh timer
 * task and the fragment's other tasks.
 */
package com.fenlatix.watch.fragment;

import android.graphics.Color;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;

class MapFragment$26$1 implements Runnable {
    MapFragment$26$1(final MapFragment$26 task) {
        this.task = task;
    }

    final MapFragment$26 task;

    @Override
    public void run() {
        try {
            // With no current device, only the camera moves, to a fixed default point at the
            // current zoom level.
            if (ManbuConfig.CurDevice != null) {
                this.task.fragment.logger.info("画", "绘制界面:" + this.task.fragment.mapMode);
                // In modes 1 and 2, or before any position exists, the position is taken from
                // CurDevice; otherwise the existing currentLatLng is kept. refreshCount counts
                // these passes. Passes one to five are silent, the sixth shows the refresh toast
                // and resets the count to 0.
                if (this.task.fragment.mapMode == 1 || this.task.fragment.mapMode == 2 || this.task.fragment.currentLatLng == null) {
                    ++this.task.fragment.refreshCount;
                    if (this.task.fragment.refreshCount > 5) {
                        this.task.fragment.refreshCount = 0;
                        ToastUtil.show(this.task.fragment.activity, this.task.fragment.activity.getResources().getString(R.string.refreshlocationpoint));
                    }
                    if (ManbuConfig.CurDevice == null) {
                        return;
                    }
                    this.task.fragment.currentLatLng = new LatLng(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice.getOffsetLng());
                }
                // The marker is created once with the arrow icons; later passes only move it and
                // update its title.
                if (this.task.fragment.deviceMarker == null) {
                    this.task.fragment.deviceMarker = this.task.fragment.aMap.addMarker(new MarkerOptions().position(this.task.fragment.currentLatLng).anchor(0.5f, 0.5f).title(ManbuConfig.CurDevice.getDeviecName()).icons(this.task.fragment.arrowIcons).draggable(true).period(24));
                } else {
                    this.task.fragment.deviceMarker.setPosition(this.task.fragment.currentLatLng);
                    this.task.fragment.deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());
                }
                // resetZoom is a one-shot flag: it forces zoom 16 on the next draw and is then
                // cleared, so later draws keep the current zoom level.
                if (this.task.fragment.resetZoom) {
                    this.task.fragment.zoomLevel = 16.0f;
                    this.task.fragment.resetZoom = false;
                }
                this.task.fragment.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.task.fragment.currentLatLng, this.task.fragment.zoomLevel));
                // A hidden check layout ends the locate check: the check timer is cancelled and
                // SEEK_TOKEN callbacks are removed. If a check was still pending, its flag is
                // cleared and two failure tips are shown, the second after 1000 ms. The info
                // window is then hidden if open and shown again.
                if (this.task.fragment.checkLayout.getVisibility() == View.GONE) {
                    this.task.fragment.checkTimer.cancel();
                    this.task.fragment.handler.removeCallbacksAndMessages(MapFragment.SEEK_TOKEN);
                    if ((Boolean) this.task.fragment.checkButton.getTag(R.id.btn_check)) {
                        this.task.fragment.checkButton.setTag(R.id.btn_check, false);
                        this.task.fragment.progressText.showTip(R.string.findnotsucFail, 0L, null, false);
                        this.task.fragment.progressText.showTip(R.string.findnotsucDo, 1000L, null, true);
                        if (this.task.fragment.deviceMarker.isInfoWindowShown()) {
                            this.task.fragment.deviceMarker.hideInfoWindow();
                        }
                        this.task.fragment.deviceMarker.showInfoWindow();
                    }
                }
                // Live trace in mode 2: a point is appended only when it differs from the last
                // one, so a device standing still adds nothing. The polyline is created once two
                // points exist and updated with setPoints once there are more than two.
                if (this.task.fragment.mapMode == 2) {
                    if (this.task.fragment.tracePoints.size() > 0) {
                        final LatLng latLng = this.task.fragment.tracePoints.get(this.task.fragment.tracePoints.size() - 1);
                        if (!this.task.fragment.currentLatLng.equals(latLng)) {
                            this.task.fragment.tracePoints.add(this.task.fragment.currentLatLng);
                        }
                    } else {
                        this.task.fragment.tracePoints.add(this.task.fragment.currentLatLng);
                    }
                    if (this.task.fragment.tracePolyline == null && this.task.fragment.tracePoints.size() > 1) {
                        this.task.fragment.tracePolyline = this.task.fragment.aMap.addPolyline(new PolylineOptions().color(Color.BLUE).width(6.0f).addAll(this.task.fragment.tracePoints));
                    }
                    if (this.task.fragment.tracePoints.size() > 2) {
                        this.task.fragment.tracePolyline.setPoints(this.task.fragment.tracePoints);
                    }
                }
            } else {
                this.task.fragment.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5423073294293, 114.08391416072845), this.task.fragment.zoomLevel));
            }
        } catch (Exception ex) {
            // Any failure is logged. Refreshing stops only if the activity is gone or this
            // fragment is no longer the activity's current fragment.
            this.task.fragment.logger.error("StartTime()", ex.getMessage());
            if (this.task.fragment.activity == null || this.task.fragment != this.task.fragment.activity.getCurrentFragment()) {
                this.task.fragment.stopRefresh();
            }
        }
    }
}
