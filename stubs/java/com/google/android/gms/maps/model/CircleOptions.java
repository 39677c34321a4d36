package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' CircleOptions, plain and obfuscated names; each member returns the options. */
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

    /** radius, metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /** strokeColor (ARGB). */
    public CircleOptions a(int color) {
        this.strokeColor = color;
        return this;
    }

    /** fillColor (ARGB). */
    public CircleOptions b(int color) {
        this.fillColor = color;
        return this;
    }

    /** strokeWidth, pixels. */
    public CircleOptions a(float width) {
        this.strokeWidth = width;
        return this;
    }
}
