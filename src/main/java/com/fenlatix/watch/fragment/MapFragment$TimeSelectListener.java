/*
 * Routes clicks to MapFragment.access$9400 with a target field: the clicked EditText itself, or
 * the start or end time field for their buttons; any other view does nothing.
 */
package com.fenlatix.watch.fragment;

import android.view.View;
import android.widget.EditText;

import com.fenlatix.watch.R;

class MapFragment$TimeSelectListener implements View.OnClickListener
{
    final MapFragment fragment;

    MapFragment$TimeSelectListener(MapFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Checked before the ids, so an EditText is always passed itself whatever its id.
        if ((view instanceof EditText))
        {
            EditText editText = (EditText)view;
            MapFragment.access$9400(this.fragment, editText);
            return;
        }
        if (view.getId() == R.id.btn_starttime)
        {
            MapFragment.access$9400(this.fragment, this.fragment.startTimeView);
            return;
        }
        if (view.getId() == R.id.btn_endtime)
            MapFragment.access$9400(this.fragment, this.fragment.endTimeView);
    }
}
