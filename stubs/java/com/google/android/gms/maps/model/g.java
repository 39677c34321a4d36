package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' Polyline under its obfuscated name (the plain name is {@link Polyline}). */
public class g {
    /** The line's points; a new list each time they are set. */
    public volatile List<LatLng> points;
    public final int color;
    public final float width;

    g(PolylineOptions options) {
        this.points = new ArrayList<LatLng>(options.points);
        this.color = options.color;
        this.width = options.width;
    }

    /** setPoints: the line takes a copy. */
    public void a(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }
}
