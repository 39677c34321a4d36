package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' GoogleMap.OnMapClickListener under its obfuscated name. */
public interface j {
    void a(LatLng point);
}
