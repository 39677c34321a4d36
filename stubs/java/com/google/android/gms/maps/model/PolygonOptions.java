package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' PolygonOptions, members under their obfuscated names; each returns the options. */
public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int strokeColor = 0xFF000000;
    int fillColor = 0;
    float strokeWidth = 10.0F;

    /** add: the next point of the outline. */
    public PolygonOptions a(LatLng point) {
        points.add(point);
        return this;
    }

    /** strokeWidth, pixels. */
    public PolygonOptions a(float width) {
        this.strokeWidth = width;
        return this;
    }

    /** strokeColor (ARGB). */
    public PolygonOptions a(int color) {
        this.strokeColor = color;
        return this;
    }

    /** fillColor (ARGB). */
    public PolygonOptions b(int color) {
        this.fillColor = color;
        return this;
    }
}
