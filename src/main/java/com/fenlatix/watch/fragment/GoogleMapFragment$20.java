package com.fenlatix.watch.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Keeps zoomLevel up to date with the camera after each move.
 */
class GoogleMapFragment$20 implements GoogleMap.OnCameraChangeListener {

    final GoogleMapFragment this$0;

    GoogleMapFragment$20(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        this$0.zoomLevel = cameraPosition.zoom;
    }
}
