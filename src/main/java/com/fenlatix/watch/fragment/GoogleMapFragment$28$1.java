package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
/**
 * Resets the command button background and status text once the delayed step runs.
 */
class GoogleMapFragment$28$1
    implements Runnable
{

    @Override
    public void run()
    {
        parent.fragment.commandButton.setBackgroundResource(R.drawable.btn_sos_small);
        parent.fragment.statusView.showTip(parent.fragment.activity.getResources().getString(R.string.findsucEnd), 0L, null, true);
    }

    final GoogleMapFragment$28 parent;

    GoogleMapFragment$28$1(GoogleMapFragment$28 parent)
    {
        this.parent = parent;
    }
}
