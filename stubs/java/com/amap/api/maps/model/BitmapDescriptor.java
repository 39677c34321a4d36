package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Stand-in for AMap's BitmapDescriptor: a marker image, from a drawable resource or a bitmap. */
public class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource the image comes from, or 0 for a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** The image; a resource is decoded on first use. */
    public Bitmap getBitmap(Resources resources) {
        if (bitmap == null && resourceId != 0)
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null)
            bitmap.recycle();
        bitmap = null;
    }
}
