package com.google.android.gms.maps;

/** Stand-in for Google Maps' OnMapReadyCallback under its plain name. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
