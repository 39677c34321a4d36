package com.fenlatix.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.util.DatabaseConfig;
import com.fenlatix.watch.util.DatabaseHelper;
import com.fenlatix.watch.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The current watch's attendance records as the local database holds them (messages tagged
 * [SHX520_0084_Cow]), newest first, one group per day. Reads them again on notifyDataSetChanged.
 */
public class CheckListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> days = new ArrayList<String>();
    private final List<List<MG_UserMsgM>> records = new ArrayList<List<MG_UserMsgM>>();

    public CheckListAdapter(Context context) {
        this.context = context;
        load();
    }

    private void load() {
        days.clear();
        records.clear();
        String serial = ManbuConfig.getCurDeviceSerialnumber();
        if (serial == null)
            return;
        DatabaseHelper helper = new DatabaseHelper(context, DatabaseConfig.DB_NAME, null, DatabaseConfig.TABLE_NAME, 1);
        List<MG_UserMsgM> rows = helper.query(MG_UserMsgM.class, false, null,
                "S520WATCH_Desc = ? AND S520WATCH_UserId = ?", new String[] { "[SHX520_0084_Cow]", serial },
                null, null, "S520WATCH_CreateTime DESC", null);
        helper.close();
        for (MG_UserMsgM row : rows) {
            String day = DateFormatter.format("yyyy-MM-dd", row.getCreateTime());
            if (days.isEmpty() || !days.get(days.size() - 1).equals(day)) {
                days.add(day);
                records.add(new ArrayList<MG_UserMsgM>());
            }
            records.get(records.size() - 1).add(row);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        load();
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return records.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return records.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(days.get(groupPosition));
        return convertView;
    }

    /** A record: its time and the text stored with it. */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        MG_UserMsgM record = records.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(DateFormatter.format("HH:mm", record.getCreateTime()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(record.getContext());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
