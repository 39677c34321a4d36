package com.fenlatix.watch.fragment;

import com.google.android.gms.maps.j;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map click handler: a tap elsewhere closes the marker's open state.
 */
class GoogleMapFragment$19 implements j {

    final GoogleMapFragment this$0;

    GoogleMapFragment$19(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void a(final LatLng latLng) {
        if (this$0.deviceMarker != null && this$0.deviceMarker.c()) {
            this$0.deviceMarker.b();
        }
    }
}
