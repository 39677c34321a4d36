package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Stand-in for Google Maps' BitmapDescriptor: a marker image, either a bitmap or the default pin of a hue. */
public final class BitmapDescriptor {
    /** The image, or null for the default pin. */
    public final Bitmap bitmap;
    /** The default pin's hue, degrees; unused with a bitmap. */
    public final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
