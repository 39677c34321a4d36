package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' Polyline: what it was drawn with. */
public class Polyline {
    /** The line's points; a new list each time they are set. */
    public volatile List<LatLng> points;
    public final int color;
    public final float width;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<LatLng>(options.points);
        this.color = options.color;
        this.width = options.width;
    }

    /** The line takes a copy. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }
}
