package com.fenlatix.watch.fragment;

import android.widget.PopupWindow;

import com.fenlatix.watch.R;

/**
 * Resets the more flag and the more button's icon however the popup was dismissed.
 */
class GoogleMapFragment$22 implements PopupWindow.OnDismissListener {

    final GoogleMapFragment fragment;

    GoogleMapFragment$22(final GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.moreMenuShown = false;
        fragment.moreButton.setImageResource(R.drawable.more);
    }
}
