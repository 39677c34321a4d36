package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' PolygonOptions; each member returns the options. */
public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int strokeColor = 0xFF000000;
    int fillColor = 0;
    float strokeWidth = 10.0F;

    /** The next point of the outline. */
    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /** Pixels. */
    public PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    /** ARGB. */
    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /** ARGB. */
    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }
}
