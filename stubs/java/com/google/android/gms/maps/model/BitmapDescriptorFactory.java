package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' BitmapDescriptorFactory under its plain name; the work is in {@link b}. */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker(float hue) {
        return b.a(hue);
    }
}
