package com.fenlatix.watch.fragment;

import com.fenlatix.watch.config.ManbuConfig;

/**
 * Callback that always returns true; on its own it changes no state.
 */
class GoogleMapFragment$13 implements BaseFragment.ActionCallBack{

    final GoogleMapFragment this$0;

    GoogleMapFragment$13(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onAction() {
        if (this$0.deviceType == 1 && ManbuConfig.S520WORK_MODE != 1) {
            int workMode = ManbuConfig.S520WORK_MODE;
        }
        return true;
    }
}
