package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' PolylineOptions, members under their obfuscated names; each returns the options. */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xFF000000;
    float width = 10.0F;

    /** color (ARGB). */
    public PolylineOptions a(int color) {
        this.color = color;
        return this;
    }

    /** width, pixels. */
    public PolylineOptions a(float width) {
        this.width = width;
        return this;
    }

    /** addAll. */
    public PolylineOptions a(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }
}
