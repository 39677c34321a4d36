package com.fenlatix.watch.fragment;

import android.view.View;

class MapFragment$16 implements BaseFragment.ActionCallBack {
    final MapFragment owner;

    MapFragment$16(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public boolean onAction() {
        // Hides the toolbar only while the fragment is visible, keeping its space in the layout.
        if (!this.owner.isHidden()) {
            this.owner.mapToolbar.setVisibility(View.INVISIBLE);
        }
        return true;
    }
}
