package com.fenlatix.watch.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.CameraScanActivity;
import com.fenlatix.watch.activity.DeviceActivity;
import com.fenlatix.watch.activity.ListItemActivity;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.activity.MipcaActivityCapture;
import com.fenlatix.watch.activity.ScanBTDeviceActivity;
import com.fenlatix.watch.activity.VoicePushActivity;

/** The main screen's menu: each entry opens a screen (R.array.menu_entries, in that order). */
public class SlidingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The menu is a plain ListView built in code; its rows are the titles of
        // R.array.menu_entries, in that array's order.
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

    /** Opens the screen of the entry at position, known by its title's string id. */
    private void open(int position) {
        // Entries are read as resource ids, so the switch matches each entry by its title's string
        // id, not by its position. Reordering R.array.menu_entries needs no change here.
        TypedArray entries = getResources().obtainTypedArray(R.array.menu_entries);
        // An item that is not a resource reference gives 0, which matches no case.
        int entry = entries.getResourceId(position, 0);
        // The TypedArray is released once the id is read.
        entries.recycle();
        // An id with no case opens nothing.
        switch (entry) {
        case R.string.more_school_check:
            // The numbers 1 to 7 are positions in R.array.moreItems and must follow that array's
            // order.
            openListItem(1);
            break;
        case R.string.more_fence:
            openListItem(2);
            break;
        case R.string.more_family_guard:
            openListItem(3);
            break;
        case R.string.more_trace:
            openListItem(4);
            break;
        case R.string.more_temperature:
            openListItem(5);
            break;
        case R.string.more_interaction:
            openListItem(6);
            break;
        case R.string.more_message_center:
            openListItem(7);
            break;
        case R.string.more_map:
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, MainActivity.createMapFragment(activity)).commit();
            break;
        case R.string.pedometer:
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new PedometerFragment()).commit();
            break;
        case R.string.menu_history_route:
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container,
                    MainActivity.isAMap(activity) ? new HistoryRouteFragment() : new GoogleHistoryRouteFragment()).commit();
            break;
        case R.string.menu_scan_code:
            // Both scanners answer under REQUEST_SCAN_CODE, so MainActivity gets both of their
            // results under one request code.
            activity.startActivityForResult(new Intent(activity, CameraScanActivity.class), MainActivity.REQUEST_SCAN_CODE);
            break;
        case R.string.menu_scan_qr_code:
            activity.startActivityForResult(new Intent(activity, MipcaActivityCapture.class), MainActivity.REQUEST_SCAN_CODE);
            break;
        case R.string.menu_bluetooth_device:
            activity.startActivityForResult(new Intent(activity, ScanBTDeviceActivity.class), MainActivity.REQUEST_BT_DEVICE);
            break;
        case R.string.voice_chat:
            activity.startWithTransition(new Intent(activity, VoicePushActivity.class).putExtra("isLocalMessage", true));
            break;
        case R.string.device_settings:
            activity.startWithTransition(new Intent(activity, DeviceActivity.class));
            break;
        }
    }

    /** Opens the item at that position of R.array.moreItems in ListItemActivity. */
    private void openListItem(int position) {
        // ListItemActivity reads the number from the "position" extra.
        activity.startWithTransition(new Intent(activity, ListItemActivity.class).putExtra("position", position));
    }
}
