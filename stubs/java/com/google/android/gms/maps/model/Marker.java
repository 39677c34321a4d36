package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c;

/** Stand-in for Google Maps' Marker under its plain name; the state and obfuscated members are on {@link e}. */
public class Marker extends e {
    public Marker(c map, MarkerOptions options) {
        super(map, options);
    }

    public void setPosition(LatLng position) {
        a(position);
    }
}
