package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Circle: what it was drawn with, on the map's list of circles until removed. */
public final class Circle {
    public final LatLng center;
    /** Metres. */
    public final double radius;
    public final int strokeColor;
    public final int fillColor;
    public final float strokeWidth;
    private final List<Circle> map;

    public Circle(CircleOptions options, List<Circle> map) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    /** remove: takes the circle off its map. */
    public void remove() {
        map.remove(this);
    }
}
