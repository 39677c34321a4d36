package com.amap.api.maps.model;

import java.util.ArrayList;

/** Stand-in for AMap's MarkerOptions: what a marker is built from. */
public class MarkerOptions {
    LatLng position;
    String title;
    float anchorU = 0.5f;
    float anchorV = 1f;
    ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
    /**
     * Marker takes neither period nor draggable, so icons never flip and nothing drags.
     */
    int period = 20;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = new ArrayList<BitmapDescriptor>();
        icons.add(icon);
        return this;
    }

    /** Several icons make a marker that flips through them, one every period frames. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
