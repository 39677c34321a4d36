package com.fenlatix.watch.fragment;

import android.widget.PopupWindow;

/**
 * Resets the dropdown flag and arrow icon however the popup was dismissed.
 */
class GoogleMapFragment$22 implements PopupWindow.OnDismissListener {

    final GoogleMapFragment this$0;

    GoogleMapFragment$22(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onDismiss() {
        this$0.dropdownShown = false;
        this$0.arrowView.setImageResource(2130837630);
    }
}
