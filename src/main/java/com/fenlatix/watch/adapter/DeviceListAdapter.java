package com.fenlatix.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MobileDevicAndLocation;

import java.util.List;

/** The account's watches: name and online state, the current watch marked. */
public class DeviceListAdapter extends BaseAdapter {
    private List<MobileDevicAndLocation> devices;
    private final Context context;

    public DeviceListAdapter(List<MobileDevicAndLocation> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    public void setData(List<MobileDevicAndLocation> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        MobileDevicAndLocation device = devices.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.item_device_name);
        TextView state = (TextView) convertView.findViewById(R.id.item_device_state);
        name.setText(device.getDeviecName());
        state.setText(device.getDeviceOnLineState() == 0 ? R.string.device_online : R.string.device_offline);
        boolean current = ManbuConfig.CurDevice != null
                && device.getSerialnumber().equals(ManbuConfig.CurDevice.getSerialnumber());
        convertView.setSelected(current);
        convertView.setBackgroundResource(current ? R.drawable.item_device_current : R.drawable.item_device_bg);
        return convertView;
    }
}
