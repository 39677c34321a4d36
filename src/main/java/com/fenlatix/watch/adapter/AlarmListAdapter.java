package com.fenlatix.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.entity.SHX520Alarmclock.SHX520AlarmClockEntity;

import java.util.List;

/** The watch's school alarms: each one's time "HH:mm" and whether it is on (Mode other than 0). */
public class AlarmListAdapter extends BaseAdapter {
    private final List<SHX520AlarmClockEntity> alarms;
    private final Context context;

    public AlarmListAdapter(List<SHX520AlarmClockEntity> alarms, Context context) {
        this.alarms = alarms;
        this.context = context;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        SHX520AlarmClockEntity alarm = alarms.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(String.format("%02d:%02d", alarm.getH(), alarm.getS()));
        ((TextView) convertView.findViewById(android.R.id.text2))
                .setText(alarm.getMode() == 0 ? R.string.school_alarm_off : R.string.school_alarm_on);
        return convertView;
    }
}
