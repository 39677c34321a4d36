package com.fenlatix.watch.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.fenlatix.watch.R;
import com.fenlatix.watch.view.date.WheelMain;

/**
 * Click handler: the start or end time field opens a picker dialog; any other view starts the
 * trace for the entered range.
 */
class GoogleMapFragment$3
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view1)
    {
        if (view1.getId() == R.id.btn_starttime || view1.getId() == R.id.btn_endtime)
        {
            fragment.wheelMain = new WheelMain(view1);
            (new AlertDialog.Builder(fragment.activity)).setTitle(R.string.time_select_dialog_title)
                    .setPositiveButton(R.string.confirm_btn, new GoogleMapFragment$3$1(this, view1))
                    .setNegativeButton(R.string.cancel_btn, new GoogleMapFragment$3$2(this)).show();
        } else
        {
            // Times are read as the user typed them; no format check is done here.
            fragment.startTime = fragment.startTimeText.getText().toString();
            fragment.endTime = fragment.endTimeText.getText().toString();
            fragment.timeDialog.dismiss();
            fragment.startTrace(fragment.startTime, fragment.endTime);
        }
    }

    final GoogleMapFragment fragment;

    GoogleMapFragment$3(GoogleMapFragment fragment)
    {
        this.fragment = fragment;
    }
}
