package com.fenlatix.watch.fragment;

import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fenlatix.watch.config.ManbuConfig;

import java.util.TimerTask;

/**
 * Plays back the queued trace at one point per timer tick, on the UI thread, and stops its timer
 * once the queue is empty.
 */
class GoogleMapFragment$26$2 extends TimerTask
{

    @Override
    public void run()
    {
        // Each tick of the timer thread hands the step to the UI thread, where the map is drawn.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            parent.fragment.handler.post(this);
            return;
        }
        if (parent.fragment.traceQueue.size() != 0)
        {
            // Keeps the queue size at the start of playback; it is set only while the count is
            // still zero.
            if (parent.fragment.traceCount == 0)
            {
                parent.fragment.traceCount = parent.fragment.traceQueue.size();
            }
            parent.fragment.currentLatLng = parent.fragment.traceQueue.poll();
            // The start marker is placed on the first trace point once, if it does not exist yet.
            if (parent.fragment.startMarker == null && parent.fragment.tracePoints != null && parent.fragment.tracePoints.size() > 0)
            {
                LatLng latlng = parent.fragment.tracePoints.get(0);
                parent.fragment.startMarker = GoogleMapFragment.access$9300(parent.fragment, latlng);
            }
            if (parent.fragment.deviceMarker == null)
            {
                // Reads CurDevice without a null check, so playback expects a device to be
                // selected.
                MarkerOptions markeroptions = (new MarkerOptions()).position(parent.fragment.currentLatLng).anchor(0.5F, 0.5F)
                        .title(ManbuConfig.CurDevice.getDeviecName()).icon(BitmapDescriptorFactory.defaultMarker(210.0F)).draggable(true);
                parent.fragment.deviceMarker = parent.fragment.googleMap.addMarker(markeroptions);
            } else
            {
                parent.fragment.deviceMarker.setPosition(parent.fragment.currentLatLng);
            }
            if (parent.fragment.tracePoints.size() > 1)
            {
                LatLng latlng1 = parent.fragment.tracePoints.get(parent.fragment.tracePoints.size() - 1);
                // A point equal to the last one is not appended; access$9300 is called with it
                // instead.
                if (!parent.fragment.currentLatLng.equals(latlng1))
                {
                    parent.fragment.tracePoints.add(parent.fragment.currentLatLng);
                } else
                {
                    GoogleMapFragment.access$9300(parent.fragment, latlng1);
                }
            } else
            {
                parent.fragment.tracePoints.add(parent.fragment.currentLatLng);
            }
            // The line is created only once there are two points, and drawn in a different colour
            // from the live trace.
            if (parent.fragment.tracePolyline == null && parent.fragment.tracePoints.size() > 1)
            {
                PolylineOptions polylineoptions = new PolylineOptions();
                polylineoptions.color(-65536).width(6.0F).addAll(parent.fragment.tracePoints);
                parent.fragment.tracePolyline = parent.fragment.googleMap.addPolyline(polylineoptions);
            }
            if (parent.fragment.tracePoints.size() > 2)
            {
                parent.fragment.tracePolyline.setPoints(parent.fragment.tracePoints);
            }
            parent.fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(parent.fragment.currentLatLng, parent.fragment.zoomLevel));
        } else
        {
            try
            {
                // An empty queue ends playback; an error from cancel is only logged.
                parent.fragment.traceTimer.cancel();
            }
            catch (Exception exception)
            {
                parent.fragment.logger.error("StartTrace()", exception);
            }
        }
    }

    final GoogleMapFragment$26 parent;

    GoogleMapFragment$26$2(GoogleMapFragment$26 parent)
    {
        this.parent = parent;
    }
}
