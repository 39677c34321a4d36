/*
 * Action callback that returns true in every case; the check of deviceType against
 * ManbuConfig.S520WORK_MODE leaves that result unchanged.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.config.ManbuConfig;

class MapFragment$14 implements BaseFragment.ActionCallBack {
    final MapFragment owner;

    MapFragment$14(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public boolean onAction() {
        if (this.owner.deviceType == 1 && ManbuConfig.S520WORK_MODE != 1) {
            int workMode = ManbuConfig.S520WORK_MODE;
        }
        return true;
    }
}
