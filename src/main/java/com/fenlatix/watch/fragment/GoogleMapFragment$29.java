package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;

/**
 * Checks whether the locate request has waited at least two minutes; if so, it reissues the
 * request and restarts polling.
 */
class GoogleMapFragment$29 implements Runnable
{

    @Override
    public void run()
    {
        long now = System.currentTimeMillis();
        // The tag must hold a Long, or this unboxing cast throws.
        long sentTime = (Long) fragment.locateButton.getTag(R.id.btn_monitor);
        if (now - sentTime >= 120000L)
        {
            fragment.locateButton.setTag(R.id.btn_check, false);
            fragment.statusView.showTip(R.string.loadingOver, 100L, null, false);
            fragment.apiAction.execute(Api.SHX520SigleAddressQuery);
            fragment.stopTimers();
            fragment.startTimer();
            fragment.statusView.showTip(R.string.findnotsucEnd, 0L, null, true);
            fragment.locateTimer.cancel();
        }
    }

    final GoogleMapFragment fragment;

    GoogleMapFragment$29(GoogleMapFragment fragment)
    {
        this.fragment = fragment;
    }
}
