package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.c;
import com.google.android.gms.maps.h;

/**
 * Stand-in for Google Maps' Marker under its obfuscated name (plain names on {@link Marker}): what it
 * was made with, where it is, its title, and its info window.
 */
public class e {
    private final c map;
    public LatLng position;
    public String title;
    public final BitmapDescriptor icon;
    public final float anchorU;
    public final float anchorV;
    public final boolean draggable;
    public boolean infoWindowShown;
    /** The view the map's info-window adapter gave when the window opened; null without one. */
    public View infoWindow;

    e(c map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.draggable = options.draggable;
    }

    /** setPosition. */
    public void a(LatLng position) {
        this.position = position;
    }

    /** setTitle. */
    public void a(String title) {
        this.title = title;
    }

    /** showInfoWindow: its view comes from the map's adapter, the whole window or else its contents. */
    public void a() {
        h adapter = map.infoWindowAdapter;
        View view = null;
        if (adapter != null) {
            view = adapter.a(this);
            if (view == null) {
                view = adapter.b(this);
            }
        }
        infoWindow = view;
        infoWindowShown = true;
    }

    /** hideInfoWindow. */
    public void b() {
        infoWindowShown = false;
        infoWindow = null;
    }

    /** isInfoWindowShown. */
    public boolean c() {
        return infoWindowShown;
    }
}
