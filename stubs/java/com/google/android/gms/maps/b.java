package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' CameraUpdateFactory under its obfuscated name. */
public final class b {
    /** newLatLngZoom. */
    public static CameraUpdate a(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
