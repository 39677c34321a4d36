package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' CameraPosition, its fields under their obfuscated names. */
public final class CameraPosition {
    /** Target, the point at the centre of the view. */
    public final LatLng b;
    /** Zoom. */
    public final float c;

    public CameraPosition(LatLng target, float zoom) {
        this.b = target;
        this.c = zoom;
    }
}
