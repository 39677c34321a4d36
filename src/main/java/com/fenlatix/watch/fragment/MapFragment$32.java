/*
 * End step for voice recording. It measures the time elapsed since the start stored in
 * recordButton's tag under R.string.time. If that time is not negative, it clears the recording
 * flag, shows the loadingOver tip, sends a record request and stops the voice animation.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;

class MapFragment$32 implements Runnable {
    MapFragment$32(final MapFragment fragment) {
        this.fragment = fragment;
    }

    final MapFragment fragment;

    @Override
    public void run() {
        final long elapsed = System.currentTimeMillis() - (Long) this.fragment.recordButton.getTag(R.string.time);
        // A start time in the future gives a negative elapsed time, and then nothing happens.
        if (0L <= elapsed) {
            this.fragment.recordButton.setTag(R.id.btn_recoding, false);
            this.fragment.progressText.showTip(R.string.loadingOver, 0L, null, true);
            this.fragment.apiManager.handle(Api.SHX520StartRecord);
            this.fragment.voiceAnimation.stop();
            // After stopping, the animation is reset to its first frame.
            this.fragment.voiceAnimation.selectDrawable(0);
        }
    }
}
