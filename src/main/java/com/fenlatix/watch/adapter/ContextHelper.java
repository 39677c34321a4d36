package com.fenlatix.watch.adapter;

import android.content.Context;

/** Holds the context that list code works in. */
public class ContextHelper {
    public final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }
}
