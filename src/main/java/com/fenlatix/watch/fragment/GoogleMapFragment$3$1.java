package com.fenlatix.watch.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.fenlatix.watch.R;

/**
 * Writes the picked time into the start or end field, based on which field opened the picker.
 */
class GoogleMapFragment$3$1
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        if (view.getId() == R.id.btn_starttime)
        {
            parent.fragment.startTimeText.setText(parent.fragment.wheelMain.getTime());
        } else if (view.getId() == R.id.btn_endtime)
        {
            parent.fragment.endTimeText.setText(parent.fragment.wheelMain.getTime());
        }
    }

    private final View view;
    final GoogleMapFragment$3 parent;

    GoogleMapFragment$3$1(GoogleMapFragment$3 parent, View view1)
    {
        this.parent = parent;
        view = view1;
    }
}
