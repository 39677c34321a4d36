package com.fenlatix.watch.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map click handler: a tap elsewhere closes the marker's open state.
 */
class GoogleMapFragment$19 implements GoogleMap.OnMapClickListener {

    final GoogleMapFragment fragment;

    GoogleMapFragment$19(final GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        if (fragment.deviceMarker != null && fragment.deviceMarker.isInfoWindowShown()) {
            fragment.deviceMarker.hideInfoWindow();
        }
    }
}
