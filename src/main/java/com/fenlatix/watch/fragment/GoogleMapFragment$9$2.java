/*
 * When the device list popup is dismissed, the arrow view turns back 540 degrees over one second
 * around its own centre and gets the arrow_down background. This reverses the opening turn in
 * GoogleMapFragment$9.
 */
package com.fenlatix.watch.fragment;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import com.fenlatix.watch.R;

class GoogleMapFragment$9$2
        implements PopupWindow.OnDismissListener
{
    final GoogleMapFragment$9 clickListener;

    GoogleMapFragment$9$2(GoogleMapFragment$9 clickListener)
    {
        this.clickListener = clickListener;
    }

    public void onDismiss()
    {
        Animation animation = new RotateAnimation(0.0F, -540.0F, 1, 0.5F, 1, 0.5F);
        animation.setDuration(1000L);
        this.clickListener.fragment.arrowView.startAnimation(animation);
        this.clickListener.fragment.arrowView.setBackgroundResource(R.drawable.arrow_down);
    }
}
