package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;

/**
 * Shows the current device's name once it is loaded and builds the menu if needed.
 */
class GoogleMapFragment$14 implements BaseFragment.ActionCallBack{

    final GoogleMapFragment this$0;

    GoogleMapFragment$14(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onAction() {
        boolean b = false;
        // A hidden fragment counts as handled, so it does not wait for the device.
        if (this$0.isHidden()) {
            b = true;
        }
        else if (ManbuConfig.CurDevice != null) {
            this$0.deviceNameView.setText(ManbuConfig.CurDevice.getDeviecName());
            this$0.logger.info("ActionCallBack", "设备加载成功!");
            // The menu tag records that the menu is already built, so it is not loaded twice.
            if (!(boolean)this$0.menuView.getTag(R.id.google_traces_map)) {
                this$0.loadMenuView();
            }
            b = true;
        }
        // Returns false only while visible and no device is loaded yet.
        return b;
    }
}
