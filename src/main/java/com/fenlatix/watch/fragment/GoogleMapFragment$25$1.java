package com.fenlatix.watch.fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;

/**
 * UI-thread step of the location poll: it places or moves the device marker, recentres the camera
 * and, in mode 2, extends the live trace line.
 */
class GoogleMapFragment$25$1
    implements Runnable
{

    @Override
    public void run()
    {
        try
        {
            if (ManbuConfig.CurDevice != null)
            {
                parent.fragment.logger.info("\u753b", "\u7ed8\u5236\u754c\u9762:" + parent.fragment.locateMode);
                // In modes 1 and 2, or before any position is known, the marker follows the
                // freshly fetched device position.
                if (parent.fragment.locateMode == 1 || parent.fragment.locateMode == 2 || parent.fragment.currentLatLng == null)
                {
                    GoogleMapFragment fragment = parent.fragment;
                    // Every sixth such refresh shows a reminder toast and resets the counter, so
                    // it shows at most once per six refreshes.
                    fragment.refreshCount = fragment.refreshCount + 1;
                    if (parent.fragment.refreshCount > 5)
                    {
                        parent.fragment.refreshCount = 0;
                        ToastUtil.show(parent.fragment.activity, parent.fragment.activity.getResources().getString(R.string.refreshlocationpoint));
                    }
                    // Checked again because CurDevice is static and the poll thread can replace
                    // it.
                    if (ManbuConfig.CurDevice == null)
                    {
                        return;
                    }
                    parent.fragment.currentLatLng = new LatLng(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice.getOffsetLng());
                }
                if (parent.fragment.deviceMarker == null)
                {
                    MarkerOptions markeroptions = (new MarkerOptions()).position(parent.fragment.currentLatLng).anchor(0.5F, 0.5F)
                            .title(ManbuConfig.CurDevice.getDeviecName()).icon(BitmapDescriptorFactory.defaultMarker(210.0F)).draggable(true);
                    parent.fragment.deviceMarker = parent.fragment.googleMap.addMarker(markeroptions);
                } else
                {
                    parent.fragment.deviceMarker.setPosition(parent.fragment.currentLatLng);
                    parent.fragment.deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());
                }
                // Only the first fix forces zoom 16; after that the camera keeps the current
                // zoomLevel.
                if (parent.fragment.firstLocate)
                {
                    parent.fragment.zoomLevel = 16.0F;
                    parent.fragment.firstLocate = false;
                }
                parent.fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(parent.fragment.currentLatLng, parent.fragment.zoomLevel));
                // When the locate panel is gone, the pending locate wait is cancelled; if a locate
                // was in progress, its flag is cleared and the status is shown.
                if (parent.fragment.locatePanel.getVisibility() == 8)
                {
                    parent.fragment.locateTimer.cancel();
                    parent.fragment.handler.removeCallbacksAndMessages(parent.fragment.locateButton);
                    if ((Boolean) parent.fragment.locateButton.getTag(R.id.btn_check))
                    {
                        parent.fragment.locateButton.setTag(R.id.btn_check, false);
                        parent.fragment.statusView.showTip(R.string.findnotsucFail, 0L, null, false);
                        parent.fragment.statusView.showTip(R.string.findnotsucDo, 1000L, null, true);
                        if (parent.fragment.deviceMarker.isInfoWindowShown())
                        {
                            parent.fragment.deviceMarker.hideInfoWindow();
                        }
                        parent.fragment.deviceMarker.showInfoWindow();
                    }
                }
                if (parent.fragment.locateMode == 2)
                {
                    // A point is appended only when it differs from the last one, so a device
                    // standing still adds no duplicate vertices.
                    if (parent.fragment.tracePoints.size() > 0)
                    {
                        LatLng latlng1 = parent.fragment.tracePoints.get(parent.fragment.tracePoints.size() - 1);
                        if (!parent.fragment.currentLatLng.equals(latlng1))
                        {
                            parent.fragment.tracePoints.add(parent.fragment.currentLatLng);
                        }
                    } else
                    {
                        parent.fragment.tracePoints.add(parent.fragment.currentLatLng);
                    }
                    // The polyline needs at least two points; later points are pushed into the
                    // existing line.
                    if (parent.fragment.tracePolyline == null && parent.fragment.tracePoints.size() > 1)
                    {
                        PolylineOptions polylineoptions = new PolylineOptions();
                        polylineoptions.color(-16776961).width(6.0F).addAll(parent.fragment.tracePoints);
                        parent.fragment.tracePolyline = parent.fragment.googleMap.addPolyline(polylineoptions);
                    }
                    if (parent.fragment.tracePoints.size() > 2)
                    {
                        parent.fragment.tracePolyline.setPoints(parent.fragment.tracePoints);
                    }
                }
            } else
            {
                // Without a selected device, the camera centres on a fixed default coordinate.
                parent.fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5423073294293, 114.08391416072845), parent.fragment.zoomLevel));
            }
        }
        catch (Exception exception)
        {
            parent.fragment.logger.error("StartTime()", exception.getMessage());
            // If the fragment is no longer the one the activity shows, the timers are stopped so
            // the poll does not keep failing.
            if (parent.fragment.activity == null || parent.fragment != parent.fragment.activity.getCurrentFragment())
            {
                parent.fragment.stopTimers();
            }
        }
    }

    final GoogleMapFragment$25 parent;

    GoogleMapFragment$25$1(GoogleMapFragment$25 parent)
    {
        this.parent = parent;
    }
}
