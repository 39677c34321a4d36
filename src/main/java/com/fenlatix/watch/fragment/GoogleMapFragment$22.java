package com.fenlatix.watch.fragment;

import android.widget.PopupWindow;

import com.fenlatix.watch.R;

/**
 * Resets the more flag and the more button's icon however the popup was dismissed.
 */
class GoogleMapFragment$22 implements PopupWindow.OnDismissListener {

    final GoogleMapFragment this$0;

    GoogleMapFragment$22(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onDismiss() {
        this$0.moreMenuShown = false;
        this$0.moreButton.setImageResource(R.drawable.more);
    }
}
