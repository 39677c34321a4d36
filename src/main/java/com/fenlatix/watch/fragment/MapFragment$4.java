/*
 * Click handler for the date dialog. The start and end time buttons each open a picker dialog. Any
 * other view reads both fields, stores them in the fragment, closes the dialog and reloads data
 * for that range.
 */
package com.fenlatix.watch.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.fenlatix.watch.R;
import com.fenlatix.watch.view.date.WheelMain;

class MapFragment$4
    implements View.OnClickListener
{
    final MapFragment fragment;

    MapFragment$4(MapFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if ((view.getId() == R.id.btn_starttime) || (view.getId() == R.id.btn_endtime))
        {
            // A new WheelMain is built on each time-button click and stored in the fragment, where
            // MapFragment$4$1 reads it.
            this.fragment.wheelMain = new WheelMain(view);
            new AlertDialog.Builder(this.fragment.activity).setTitle(R.string.time_select_dialog_title).setPositiveButton(R.string.confirm_btn, new MapFragment$4$1(this, view)).setNegativeButton(R.string.cancel_btn, new MapFragment$4$2(this)).show();
            return;
        }
        // Times are taken as the text shown, with no check that start comes before end.
        this.fragment.startTime = this.fragment.startTimeView.getText().toString();
        this.fragment.endTime = this.fragment.endTimeView.getText().toString();
        this.fragment.dateDialog.dismiss();
        this.fragment.loadByTime(this.fragment.startTime, this.fragment.endTime);
    }
}
