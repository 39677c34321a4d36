package com.fenlatix.watch.fragment;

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
        long sentTime = (Long) fragment.locateButton.getTag(2131558569);
        if (now - sentTime >= 120000L)
        {
            fragment.locateButton.setTag(2131558654, Boolean.valueOf(false));
            fragment.statusView.showTip(2131230908, 100L, null, false);
            fragment.apiAction.execute(Api.SHX520SigleAddressQuery);
            fragment.stopTimers();
            fragment.startTimer();
            fragment.statusView.showTip(2131230905, 0L, null, true);
            fragment.locateTimer.cancel();
        }
    }

    final GoogleMapFragment fragment;

    GoogleMapFragment$29(GoogleMapFragment fragment)
    {
        this.fragment = fragment;
    }
}
