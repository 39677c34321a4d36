package com.fenlatix.watch.fragment;

class MapFragment$16 implements BaseFragment.ActionCallBack {
    final MapFragment owner;

    MapFragment$16(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public boolean onAction() {
        // Hides the toolbar only while the fragment is visible, keeping its space in the layout.
        if (!this.owner.isHidden()) {
            this.owner.mapToolbar.setVisibility(4);
        }
        return true;
    }
}
