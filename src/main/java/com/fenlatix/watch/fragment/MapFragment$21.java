/*
 * Keeps MapFragment.zoomLevel equal to the map camera's zoom, updating it both while the camera
 * moves and when the move finishes, so readers see the current zoom even in the middle of a
 * gesture.
 */
package com.fenlatix.watch.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

/**
 * 地图状态改变与完成时的监听器
 */
class MapFragment$21 implements AMap.OnCameraChangeListener {
    final MapFragment owner;

    MapFragment$21(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        this.owner.zoomLevel = cameraPosition.zoom;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        this.owner.zoomLevel = cameraPosition.zoom;
    }
}
