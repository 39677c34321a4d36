package com.fenlatix.watch.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map click handler: a tap elsewhere closes the marker's open state.
 */
class GoogleMapFragment$19 implements GoogleMap.OnMapClickListener {

    final GoogleMapFragment this$0;

    GoogleMapFragment$19(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        if (this$0.deviceMarker != null && this$0.deviceMarker.isInfoWindowShown()) {
            this$0.deviceMarker.hideInfoWindow();
        }
    }
}
