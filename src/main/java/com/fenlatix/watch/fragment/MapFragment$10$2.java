/*
 * When the device list popup closes, spins pullDownImage back by 540 degrees about its centre over
 * one second, undoing the turn made when the popup was opened.
 */
package com.fenlatix.watch.fragment;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

class MapFragment$10$2 implements PopupWindow.OnDismissListener {
    final MapFragment$10 owner;

    MapFragment$10$2(MapFragment$10 outer) {
        this.owner = outer;
    }

    @Override
    public void onDismiss() {
        Animation rotateAnimation = new RotateAnimation(0.0f, -540.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(1000);
        this.owner.owner.pullDownImage.startAnimation(rotateAnimation);
    }
}
