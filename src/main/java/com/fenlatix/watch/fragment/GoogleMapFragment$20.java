package com.fenlatix.watch.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Keeps zoomLevel up to date with the camera after each move.
 */
class GoogleMapFragment$20 implements GoogleMap.OnCameraChangeListener {

    final GoogleMapFragment fragment;

    GoogleMapFragment$20(final GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        fragment.zoomLevel = cameraPosition.zoom;
    }
}
