/*
 * Handles a tap on a row of the device list popup by making that row's device the current one and
 * refreshing the views that show it.
 */
package com.fenlatix.watch.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MobileDevicAndLocation;

class MapFragment$10$3 implements AdapterView.OnItemClickListener {
    final MapFragment$10 owner;

    MapFragment$10$3(MapFragment$10 outer) {
        this.owner = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ManbuConfig.switchDevice(this.owner.owner.activity, (MobileDevicAndLocation) this.owner.owner.deviceAdapter.getItem(position));
        // Runs after switchDevice, so ManbuConfig.CurDevice already holds the tapped device; the
        // adapter is then redrawn before the fragment reloads its data.
        this.owner.owner.deviceNameText.setText(ManbuConfig.CurDevice.getDeviecName());
        this.owner.owner.deviceAdapter.notifyDataSetChanged();
        this.owner.owner.onDeviceSwitched();
        this.owner.owner.refreshData();
    }
}
