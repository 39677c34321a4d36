package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/** Stand-in for Google Maps' Marker: what it was made with, where it is, its title, and its info window. */
public class Marker {
    private final GoogleMap map;
    public LatLng position;
    public String title;
    public final BitmapDescriptor icon;
    public final float anchorU;
    public final float anchorV;
    public final boolean draggable;
    public boolean infoWindowShown;
    /** The view the map's info-window adapter gave when the window opened; null without one. */
    public View infoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.draggable = options.draggable;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Its view comes from the map's adapter, the whole window or else its contents. */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        View view = null;
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
        }
        // Other markers' windows stay open here, unlike Maps, which shows one at a time.
        infoWindow = view;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindow = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
