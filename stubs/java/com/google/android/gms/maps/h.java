package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.e;

/** Stand-in for Google Maps' GoogleMap.InfoWindowAdapter under its obfuscated name. */
public interface h {
    /** getInfoWindow: the whole window's view, or null. */
    View a(e marker);

    /** getInfoContents: the window's contents, asked for when {@link #a} gives null. */
    View b(e marker);
}
