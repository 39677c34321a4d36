package com.fenlatix.watch.fragment;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Pre-draw hook that aligns the overlay with the control button once both have been measured.
 */
class GoogleMapFragment$10 implements ViewTreeObserver.OnPreDrawListener {

    final GoogleMapFragment this$0;

    GoogleMapFragment$10(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onPreDraw() {
        // Centre the overlay on the control button once, then stop listening
        if (!(boolean)this$0.controlLayout.getTag()) {
            this$0.logger.warn("onCreateView()", "重新校正布局!");
            this$0.adjustLayout();
            final RelativeLayout relativeLayout = this$0.controlLayout.getControlButton();
            final android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams)this$0.overlayView.getLayoutParams();
            final int[] location = {
                0, 0
            };
            this$0.overlayView.getLocationOnScreen(location);
            // Centres come from on-screen position plus half the measured size. An overlay at
            // x=100 and 200 wide centres at 200.
            final int overlayCenterX = location[0] + this$0.overlayView.getMeasuredWidth() / 2;
            final int overlayCenterY = location[1] + this$0.overlayView.getMeasuredHeight() / 2;
            relativeLayout.getLocationOnScreen(location);
            final int buttonCenterX = location[0] + relativeLayout.getMeasuredWidth() / 2;
            final int buttonCenterY = location[1] + relativeLayout.getMeasuredHeight() / 2;
            // Shifting the margins by the centre difference moves the overlay onto the button. A
            // button centre at 260 against 200 adds 60.
            layoutParams.leftMargin += buttonCenterX - overlayCenterX;
            layoutParams.topMargin += buttonCenterY - overlayCenterY;
            this$0.overlayView.setLayoutParams(layoutParams);
            this$0.controlLayout.setTag(true);
            final ViewTreeObserver viewTreeObserver = this$0.controlLayout.getViewTreeObserver();
            // The observer may have been replaced, and removing from a dead one throws.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(this);
            }
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
