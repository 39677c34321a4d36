package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' Polyline under its plain name; the state and obfuscated member are on {@link g}. */
public class Polyline extends g {
    public Polyline(PolylineOptions options) {
        super(options);
    }
}
