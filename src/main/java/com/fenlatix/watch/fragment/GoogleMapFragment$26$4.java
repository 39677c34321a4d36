package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.util.ToastUtil;

/**
 * Tells the user that no device serial number is available.
 */
class GoogleMapFragment$26$4
    implements Runnable
{

    @Override
    public void run()
    {
        String s = parent.fragment.activity.getResources().getString(R.string.deviceIsNullatall);
        ToastUtil.show(parent.fragment.activity, s);
    }

    final GoogleMapFragment$26 parent;

    GoogleMapFragment$26$4(GoogleMapFragment$26 parent)
    {
        this.parent = parent;
    }
}
