/*
 * Positive-button handler of the time picker. It copies the time from the fragment's current
 * wheelMain into the start or end field, chosen by the id of the button that opened the dialog.
 */
package com.fenlatix.watch.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.fenlatix.watch.R;

class MapFragment$4$1
    implements DialogInterface.OnClickListener
{
    final MapFragment$4 parent;
    private final View view;

    MapFragment$4$1(MapFragment$4 parent, View view)
    {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // wheelMain is read from the fragment at click time, so it is the picker made by the
        // latest MapFragment$4 click. Any other id is ignored.
        if (this.view.getId() == R.id.btn_starttime)
        {
            this.parent.fragment.startTimeView.setText(this.parent.fragment.wheelMain.getTime());
            return;
        }
        if (this.view.getId() == R.id.btn_endtime)
        {
            this.parent.fragment.endTimeView.setText(this.parent.fragment.wheelMain.getTime());
            return;
        }
    }
}
