package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' Polygon: what it was drawn with. */
public final class Polygon {
    public final List<LatLng> points;
    public final int strokeColor;
    public final int fillColor;
    public final float strokeWidth;

    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<LatLng>(options.points);
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }
}
