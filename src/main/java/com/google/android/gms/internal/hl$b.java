/*
 * Carries a status and a list of hr values as a parcelable object, with writing delegated to the
 * static no instance in c.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements SafeParcelable {
    public static final no c = new no();
    /**
     * Version code, fixed at construction; the no-argument constructor sets it to 1.
     */
    final int d;
    public Status a;
    public List<hr> b;

    /**
     * Leaves a and b null until assigned.
     */
    public hl$b() {
        this.d = 1;
    }

    hl$b(int versionCode, Status status, List<hr> list) {
        this.d = versionCode;
        this.a = status;
        this.b = list;
    }

    @Override
    public int describeContents() {
        no creator = c;
        // Zero reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        no creator = c;
        no.a(this, dest, flags);
    }
}
