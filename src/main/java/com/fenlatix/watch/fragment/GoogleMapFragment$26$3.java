package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.util.ToastUtil;

/**
 * Tells the user the trace request returned no data.
 */
class GoogleMapFragment$26$3
    implements Runnable
{

    @Override
    public void run()
    {
        String s = parent.fragment.activity.getResources().getString(R.string.nohistorydevice);
        ToastUtil.show(parent.fragment.activity, s);
    }

    final GoogleMapFragment$26 parent;

    GoogleMapFragment$26$3(GoogleMapFragment$26 parent)
    {
        this.parent = parent;
    }
}
