package com.google.android.gms.internal;

/** Stand-in for a Play services internal result item; hl$b only holds a list of them. */
public class hr {
}
