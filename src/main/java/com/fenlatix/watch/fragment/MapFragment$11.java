/*
 * Pre-draw hook that, once only, re-runs MapFragment.adjustLayout and moves controlIndicator so
 * its centre sits on the centre of the control view's button. It uses screen coordinates measured
 * just before drawing.
 */
package com.fenlatix.watch.fragment;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class MapFragment$11 implements ViewTreeObserver.OnPreDrawListener {
    final MapFragment owner;

    MapFragment$11(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public boolean onPreDraw() {
        // controlView's tag must hold a Boolean; setting it to true at the end makes later frames
        // skip this work.
        if (!(Boolean) this.owner.controlView.getTag()) {
            this.owner.logger.warn("onCreateView()", "重新校正布局!");
            this.owner.adjustLayout();
            RelativeLayout controlButton = this.owner.controlView.getControlButton();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.owner.controlIndicator.getLayoutParams();
            int[] location = new int[2];
            this.owner.controlIndicator.getLocationOnScreen(location);
            int indicatorX = location[0] + (this.owner.controlIndicator.getMeasuredWidth() / 2);
            int indicatorY = location[1] + (this.owner.controlIndicator.getMeasuredHeight() / 2);
            controlButton.getLocationOnScreen(location);
            int buttonX = location[0] + (controlButton.getMeasuredWidth() / 2);
            int buttonY = location[1] + (controlButton.getMeasuredHeight() / 2);
            // Shifts each margin by the gap between the two centres: a button centre x of 130, an
            // indicator centre x of 100 and a leftMargin of 10 give a leftMargin of 40.
            layoutParams.leftMargin = (layoutParams.leftMargin + buttonX) - indicatorX;
            layoutParams.topMargin = (layoutParams.topMargin + buttonY) - indicatorY;
            this.owner.controlIndicator.setLayoutParams(layoutParams);
            this.owner.controlView.setTag(true);
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
