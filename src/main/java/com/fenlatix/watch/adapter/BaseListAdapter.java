package com.fenlatix.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlatix.watch.entity.Device_Geography;

import java.util.List;

/** The watch's fences, one row each, showing the fence's name. */
public class BaseListAdapter extends BaseAdapter {
    private List<Device_Geography> geographies;
    private final Context context;

    public BaseListAdapter(List<Device_Geography> geographies, Context context) {
        this.geographies = geographies;
        this.context = context;
    }

    public void setData(List<Device_Geography> geographies) {
        this.geographies = geographies;
    }

    @Override
    public int getCount() {
        return geographies == null ? 0 : geographies.size();
    }

    @Override
    public Object getItem(int position) {
        return geographies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(geographies.get(position).getName());
        return convertView;
    }
}
