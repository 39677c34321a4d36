package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;

/**
 * Ends recording and resets the record animation when the check runs.
 */
class GoogleMapFragment$31 implements Runnable
{

    @Override
    public void run()
    {
        long sentTime = (Long) fragment.recordButton.getTag(R.string.time);
        // This difference is usually non-negative, so it passes unless the system clock has moved
        // back.
        if (System.currentTimeMillis() - sentTime >= 0L)
        {
            fragment.recordButton.setTag(R.id.btn_recoding, false);
            fragment.statusView.showTip(R.string.loadingOver, 0L, null, true);
            fragment.apiAction.execute(Api.SHX520StartRecord);
            fragment.voiceAnimation.stop();
            fragment.voiceAnimation.selectDrawable(0);
        }
    }

    final GoogleMapFragment fragment;

    GoogleMapFragment$31(GoogleMapFragment fragment)
    {
        this.fragment = fragment;
    }
}
