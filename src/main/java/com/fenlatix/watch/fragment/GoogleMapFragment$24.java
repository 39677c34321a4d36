package com.fenlatix.watch.fragment;

import android.content.DialogInterface;

/**
 * Negative-button handler that does nothing, so the dialog just closes.
 */
class GoogleMapFragment$24
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final GoogleMapFragment fragment;

    GoogleMapFragment$24(GoogleMapFragment fragment)
    {
        this.fragment = fragment;
    }
}
