package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' CircleOptions; each member returns the options. */
public final class CircleOptions {
    LatLng center;
    double radius;
    int strokeColor = 0xFF000000;
    int fillColor = 0;
    float strokeWidth = 10.0F;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** Metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /** ARGB. */
    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /** ARGB. */
    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    /** Pixels. */
    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
