package com.google.android.gms.maps;

import com.google.android.gms.maps.model.e;

/** Stand-in for Google Maps' GoogleMap.OnMarkerClickListener under its obfuscated name. */
public interface k {
    /** True when the listener has handled the click; false lets the map centre on the marker and open its info window. */
    boolean c(e marker);
}
