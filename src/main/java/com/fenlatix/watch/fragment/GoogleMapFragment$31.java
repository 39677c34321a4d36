package com.fenlatix.watch.fragment;

import com.fenlatix.watch.config.Api;

/**
 * Ends recording and resets the record animation when the check runs.
 */
class GoogleMapFragment$31 implements Runnable
{

    @Override
    public void run()
    {
        long sentTime = (Long) fragment.recordButton.getTag(2131230909);
        // This difference is usually non-negative, so it passes unless the system clock has moved
        // back.
        if (System.currentTimeMillis() - sentTime >= 0L)
        {
            fragment.recordButton.setTag(2131558571, Boolean.valueOf(false));
            fragment.statusView.showTip(2131230908, 0L, null, true);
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
