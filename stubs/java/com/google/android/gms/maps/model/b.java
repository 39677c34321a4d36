package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Stand-in for Google Maps' BitmapDescriptorFactory under its obfuscated name. */
public final class b {
    /** defaultMarker. */
    public static BitmapDescriptor a(float hue) {
        return new BitmapDescriptor(null, hue);
    }

    /** fromBitmap. */
    public static BitmapDescriptor a(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }
}
