package com.fenlatix.watch.fragment;

import android.view.View;
import android.widget.EditText;

/**
 * Both the time fields and their surrounding containers open the same picker, each for the
 * matching EditText.
 */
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
        // A click on the field itself passes the field directly, so any EditText works here, not
        // only the two named ones.
        if ((view instanceof EditText))
        {
            EditText editText = (EditText)view;
            MapFragment.access$9400(this.fragment, editText);
            return;
        }
        if (view.getId() == 2131558710)
        {
            MapFragment.access$9400(this.fragment, this.fragment.startTimeView);
            return;
        }
        if (view.getId() == 2131558713)
            MapFragment.access$9400(this.fragment, this.fragment.endTimeView);
    }
}
