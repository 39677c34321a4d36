package com.google.android.gms.internal;

import android.os.Parcel;

/** Stand-in for Play services' internal writer of hl$b parcels: version, status code, item count. */
public class no {
    public static void a(hl$b b, Parcel dest, int flags) {
        dest.writeInt(b.d);
        dest.writeInt(b.a == null ? 0 : b.a.getStatusCode());
        dest.writeInt(b.b == null ? 0 : b.b.size());
    }
}
