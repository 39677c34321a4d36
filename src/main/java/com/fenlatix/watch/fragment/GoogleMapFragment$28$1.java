package com.fenlatix.watch.fragment;

/**
 * Resets the command button background and status text once the delayed step runs.
 */
class GoogleMapFragment$28$1
    implements Runnable
{

    @Override
    public void run()
    {
        parent.fragment.commandButton.setBackgroundResource(2130837621);
        parent.fragment.statusView.showTip(parent.fragment.activity.getResources().getString(2131230859), 0L, null, true);
    }

    final GoogleMapFragment$28 parent;

    GoogleMapFragment$28$1(GoogleMapFragment$28 parent)
    {
        this.parent = parent;
    }
}
