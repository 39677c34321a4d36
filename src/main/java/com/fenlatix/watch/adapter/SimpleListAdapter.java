package com.fenlatix.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Rows from a list of maps, like SimpleAdapter: the value under from[i] goes to the view with id
 * to[i] (texts to TextViews, drawable ids to ImageViews; other values are left to the caller).
 */
public class SimpleListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<Map<String, Object>> data;
    private final int resource;
    private final String[] from;
    private final int[] to;

    public SimpleListAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.resource = resource;
        this.from = from;
        this.to = to;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        Map<String, Object> item = data.get(position);
        for (int i = 0; i < from.length; i++) {
            View view = row.findViewById(to[i]);
            Object value = item.get(from[i]);
            if (view instanceof TextView && value instanceof CharSequence)
                ((TextView) view).setText((CharSequence) value);
            else if (view instanceof ImageView && value instanceof Integer)
                ((ImageView) view).setImageResource((Integer) value);
        }
        return row;
    }
}
