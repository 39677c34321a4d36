package com.fenlatix.watch.fragment;

import android.view.View;

/**
 * Hides the map, but only while this fragment is visible.
 */
class GoogleMapFragment$15 implements BaseFragment.ActionCallBack{

    final GoogleMapFragment fragment;

    GoogleMapFragment$15(final GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onAction() {
        if (!fragment.isHidden()) {
            fragment.mapView.setVisibility(View.INVISIBLE);
        }
        return true;
    }
}
