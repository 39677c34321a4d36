/*
 * Dialog button listener that performs no action of its own when clicked.
 */
package com.fenlatix.watch.fragment;

import android.content.DialogInterface;

class MapFragment$25 implements DialogInterface.OnClickListener {
    final MapFragment fragment;

    MapFragment$25(final MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
