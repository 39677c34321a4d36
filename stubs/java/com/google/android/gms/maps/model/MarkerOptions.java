package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' MarkerOptions, plain and obfuscated names; each member returns the options. */
public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;
    float anchorU = 0.5F;
    float anchorV = 1.0F;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        return a(position);
    }

    /** position. */
    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return a(icon);
    }

    /** icon. */
    public MarkerOptions a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** title. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    /** anchor, as fractions of the icon's width and height. */
    public MarkerOptions a(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /** draggable. */
    public MarkerOptions a(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
