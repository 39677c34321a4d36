package com.fenlatix.watch.view;

import android.view.View;

/**
 * Told when a SlideView row opens or closes (state SlideView.SLIDE_STATUS_*). A top-level type
 * named like SlideView's listener, as its users import it.
 */
public interface SlideView$OnSlideListener {
    void onSlideStateChanged(View view, int state);
}
