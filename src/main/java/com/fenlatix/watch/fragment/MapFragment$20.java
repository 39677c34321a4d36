/*
 * Hides the device marker's info window on any tap on the map; the null check covers the case
 * where no marker has been placed yet.
 */
package com.fenlatix.watch.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * 地图被点击时的监听器
 */
class MapFragment$20 implements AMap.OnMapClickListener {
    final MapFragment owner;

    MapFragment$20(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (this.owner.deviceMarker != null && this.owner.deviceMarker.isInfoWindowShown()) {
            this.owner.deviceMarker.hideInfoWindow();
        }
    }
}
