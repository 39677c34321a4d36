package com.fenlatix.watch.fragment;

import android.content.DialogInterface;

/**
 * Cancel button of the time picker; it leaves both fields unchanged.
 */
class GoogleMapFragment$3$2
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final GoogleMapFragment$3 parent;

    GoogleMapFragment$3$2(GoogleMapFragment$3 parent)
    {
        this.parent = parent;
    }
}
