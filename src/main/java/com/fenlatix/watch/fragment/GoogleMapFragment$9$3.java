/*
 * Makes the tapped row the current device. It takes the item from deviceAdapter by position and
 * passes it to ManbuConfig.switchDevice. It then clears the fragment's device state, sets the name
 * label and refreshes the list, the device data and the map.
 */
package com.fenlatix.watch.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MobileDevicAndLocation;

class GoogleMapFragment$9$3
        implements AdapterView.OnItemClickListener
{
    final GoogleMapFragment$9 clickListener;

    GoogleMapFragment$9$3(GoogleMapFragment$9 clickListener)
    {
        this.clickListener = clickListener;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MobileDevicAndLocation selectedDevice = (MobileDevicAndLocation)this.clickListener.fragment.deviceAdapter.getItem(position);
        ManbuConfig.switchDevice(this.clickListener.fragment.activity, selectedDevice);
        // switchDevice runs first because the name set just below is read from
        // ManbuConfig.CurDevice.
        this.clickListener.fragment.clearDeviceState();
        this.clickListener.fragment.deviceNameView.setText(ManbuConfig.CurDevice.getDeviecName());
        this.clickListener.fragment.deviceAdapter.notifyDataSetChanged();
        this.clickListener.fragment.refreshDevice();
        this.clickListener.fragment.refreshMap();
    }
}
