package com.fenlatix.watch.view;

import android.view.View;

/** Told when a SlideView row opens or closes (state SlideView.STATE_OPEN or STATE_CLOSED). */
public interface SlideView$OnSlideListener {
    void onSlideStateChanged(View view, int state);
}
