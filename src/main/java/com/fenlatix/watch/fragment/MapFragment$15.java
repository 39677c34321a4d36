/*
 * Action callback run once device data is available. For a visible fragment with a current device,
 * it refreshes the device view and name, fills the arrow icon list once, and sets up the map
 * markers unless the traces map tag is true.
 */
package com.fenlatix.watch.fragment;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;

class MapFragment$15 implements BaseFragment.ActionCallBack {
    final MapFragment owner;

    MapFragment$15(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public boolean onAction() {
        if (this.owner.isHidden()) {
            return true;
        }
        // Returns false only when there is no current device; a hidden fragment returns true
        // without touching any views.
        if (ManbuConfig.CurDevice != null) {
            this.owner.updateDeviceView();
            this.owner.deviceNameText.setText(ManbuConfig.CurDevice.getDeviecName());
            this.owner.logger.info("ActionCallBack", "设备加载成功!");
            if (!(Boolean) this.owner.mapToolbar.getTag(R.id.google_traces_map)) {
                // Filled only while empty, so repeated calls keep exactly four icons, in the order
                // 0, 90, 180 and 270.
                if (this.owner.arrowIcons.size() == 0) {
                    this.owner.arrowIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.osr_direction_0));
                    this.owner.arrowIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.osr_direction_90));
                    this.owner.arrowIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.osr_direction_180));
                    this.owner.arrowIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.osr_direction_270));
                }
                this.owner.initMapMarkers();
            }
            return true;
        }
        return false;
    }
}
