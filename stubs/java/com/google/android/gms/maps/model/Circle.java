package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' Circle: what it was drawn with. */
public final class Circle {
    public final LatLng center;
    /** Metres. */
    public final double radius;
    public final int strokeColor;
    public final int fillColor;
    public final float strokeWidth;

    public Circle(CircleOptions options) {
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }
}
