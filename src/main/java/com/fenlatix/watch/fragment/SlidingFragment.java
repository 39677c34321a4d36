package com.fenlatix.watch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.DeviceActivity;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.activity.VoicePushActivity;

/** The main screen's menu: each entry opens a screen (R.array.menu_entries, in that order). */
public class SlidingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.menu_entries)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) activity).showMenu(false);
                open(position);
            }
        });
        return list;
    }

    private void open(int position) {
        switch (position) {
        case 0:
            activity.startWithTransition(new Intent(activity, VoicePushActivity.class).putExtra("isLocalMessage", true));
            break;
        case 1:
            activity.startWithTransition(new Intent(activity, DeviceActivity.class));
            break;
        default:
            break;
        }
    }
}
