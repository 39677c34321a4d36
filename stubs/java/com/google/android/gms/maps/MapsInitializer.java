package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Stand-in for Google Maps' MapsInitializer. Nothing needs loading here, so initializing comes down to
 * the availability check.
 */
public final class MapsInitializer {
    /** The availability code. */
    public static int initialize(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    }
}
