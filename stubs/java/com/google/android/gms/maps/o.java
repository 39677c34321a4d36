package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.g;

/**
 * Stand-in for Google Maps' MapsInitializer under its obfuscated name. Nothing needs loading here, so
 * initializing comes down to the availability check.
 */
public final class o {
    /** initialize: the availability code. */
    public static int a(Context context) {
        return g.a(context);
    }
}
