package com.fenlatix.watch.fragment;

import com.fenlatix.watch.config.ManbuConfig;

/**
 * Callback that always returns true; on its own it changes no state.
 */
class GoogleMapFragment$13 implements BaseFragment.ActionCallBack{

    final GoogleMapFragment fragment;

    GoogleMapFragment$13(final GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onAction() {
        if (fragment.deviceType == 1 && ManbuConfig.S520WORK_MODE != 1) {
            int workMode = ManbuConfig.S520WORK_MODE;
        }
        return true;
    }
}
