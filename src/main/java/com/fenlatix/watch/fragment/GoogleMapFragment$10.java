package com.fenlatix.watch.fragment;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Pre-draw hook that aligns the overlay with the control button once both have been measured.
 */
class GoogleMapFragment$10 implements ViewTreeObserver.OnPreDrawListener {

    final GoogleMapFragment fragment;

    GoogleMapFragment$10(final GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        // Centre the overlay on the control button once, then stop listening
        if (!(boolean)fragment.controlLayout.getTag()) {
            fragment.logger.warn("onCreateView()", "重新校正布局!");
            fragment.adjustLayout();
            final RelativeLayout relativeLayout = fragment.controlLayout.getControlButton();
            final android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams)fragment.overlayView.getLayoutParams();
            final int[] location = {
                0, 0
            };
            fragment.overlayView.getLocationOnScreen(location);
            // Centres come from on-screen position plus half the measured size. An overlay at
            // x=100 and 200 wide centres at 200.
            final int overlayCenterX = location[0] + fragment.overlayView.getMeasuredWidth() / 2;
            final int overlayCenterY = location[1] + fragment.overlayView.getMeasuredHeight() / 2;
            relativeLayout.getLocationOnScreen(location);
            final int buttonCenterX = location[0] + relativeLayout.getMeasuredWidth() / 2;
            final int buttonCenterY = location[1] + relativeLayout.getMeasuredHeight() / 2;
            // Shifting the margins by the centre difference moves the overlay onto the button. A
            // button centre at 260 against 200 adds 60.
            layoutParams.leftMargin += buttonCenterX - overlayCenterX;
            layoutParams.topMargin += buttonCenterY - overlayCenterY;
            fragment.overlayView.setLayoutParams(layoutParams);
            fragment.controlLayout.setTag(true);
            final ViewTreeObserver viewTreeObserver = fragment.controlLayout.getViewTreeObserver();
            // The observer may have been replaced, and removing from a dead one throws.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(this);
            }
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
