/*
 * Negative-button handler of the time picker. It does nothing, so cancelling leaves both time
 * fields unchanged.
 */
package com.fenlatix.watch.fragment;

import android.content.DialogInterface;

class MapFragment$4$2
    implements DialogInterface.OnClickListener
{
    final MapFragment$4 parent;

    MapFragment$4$2(MapFragment$4 parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
