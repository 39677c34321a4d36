package com.amap.api.maps.model;

import java.util.ArrayList;

/** Stand-in for AMap's Marker: a point on the map with a title and an info window. */
public class Marker {
    private final Runnable redraw;
    private volatile LatLng position;
    private volatile String title;
    private volatile boolean infoWindowShown;
    private final ArrayList<BitmapDescriptor> icons;
    private final float anchorU;
    private final float anchorV;

    /** Made by AMap.addMarker; redraw asks the map view to draw again. */
    public Marker(MarkerOptions options, Runnable redraw) {
        this.redraw = redraw;
        position = options.position;
        title = options.title;
        icons = new ArrayList<BitmapDescriptor>(options.icons);
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        redraw.run();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        redraw.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        redraw.run();
    }
}
