package com.google.android.gms.maps;

import android.content.Context;

/** Stand-in for Google Maps' MapsInitializer under its plain name; the work is in {@link o}. */
public final class MapsInitializer {
    public static int initialize(Context context) {
        return o.a(context);
    }
}
