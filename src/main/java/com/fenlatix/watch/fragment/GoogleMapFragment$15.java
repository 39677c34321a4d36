package com.fenlatix.watch.fragment;

import android.view.View;

/**
 * Hides the menu, but only while this fragment is visible.
 */
class GoogleMapFragment$15 implements BaseFragment.ActionCallBack{

    final GoogleMapFragment this$0;

    GoogleMapFragment$15(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onAction() {
        if (!this$0.isHidden()) {
            this$0.menuView.setVisibility(View.INVISIBLE);
        }
        return true;
    }
}
