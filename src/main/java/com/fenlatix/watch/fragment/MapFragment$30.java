/*
 * Timeout step for a locate check. The check's start time is read from checkButton's btn_monitor
 * tag. After 120000 ms or more, the check is ended: its flag is cleared, tips are shown, an
 * address query is sent, live refresh is restarted and checkTimer is cancelled.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;

class MapFragment$30 implements Runnable {
    MapFragment$30(final MapFragment fragment) {
        this.fragment = fragment;
    }

    final MapFragment fragment;

    @Override
    public void run() {
        final long currentTimeMillis = System.currentTimeMillis();
        final long startTime = (Long) this.fragment.checkButton.getTag(R.id.btn_monitor);
        // For example, a run 119 s after the start does nothing, and a run at 120 s ends the
        // check.
        if (currentTimeMillis - startTime >= 120000L) {
            this.fragment.checkButton.setTag(R.id.btn_check, false);
            this.fragment.progressText.showTip(R.string.loadingOver, 100L, null, false);
            this.fragment.apiManager.handle(Api.SHX520SigleAddressQuery);
            this.fragment.stopRefresh();
            this.fragment.startRefresh();
            this.fragment.progressText.showTip(R.string.findnotsucEnd, 0L, null, true);
            this.fragment.checkTimer.cancel();
        }
    }
}
