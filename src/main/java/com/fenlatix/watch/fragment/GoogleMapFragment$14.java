package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;

/**
 * Shows the current device's name once it is loaded and builds the menu if needed.
 */
class GoogleMapFragment$14 implements BaseFragment.ActionCallBack{

    final GoogleMapFragment fragment;

    GoogleMapFragment$14(final GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onAction() {
        boolean b = false;
        // A hidden fragment counts as handled, so it does not wait for the device.
        if (fragment.isHidden()) {
            b = true;
        }
        else if (ManbuConfig.CurDevice != null) {
            fragment.deviceNameView.setText(ManbuConfig.CurDevice.getDeviecName());
            fragment.logger.info("ActionCallBack", "设备加载成功!");
            // The map view's tag records that the watch is already loaded, so it is not loaded twice.
            if (!(boolean)fragment.mapView.getTag(R.id.google_traces_map)) {
                fragment.loadMenuView();
            }
            b = true;
        }
        // Returns false only while visible and no device is loaded yet.
        return b;
    }
}
