/*
 * Applies one page of device search results on the UI thread. It merges or replaces the fragment's
 * device rows and ends whichever pull-to-refresh animation is running. Then it binds the rows to
 * the list adapter.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.adapter.DeviceListAdapter;
import com.fenlatix.watch.entity.MobileDevicAndLocationSet;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

class MapFragment$9$1 implements Runnable {
    final MapFragment$9 parent;
    private final MobileDevicAndLocationSet locationSet;

    MapFragment$9$1(MapFragment$9 parent, MobileDevicAndLocationSet locationSet) {
        this.parent = parent;
        this.locationSet = locationSet;
    }

    @Override
    public void run() {
        MapFragment fragment = parent.fragment;
        // loadingMore is a Boolean that may be null. True appends the page; false or null replaces
        // the whole list with it.
        if (fragment.loadingMore != null && fragment.loadingMore){
            fragment.deviceRows.addAll(locationSet.getRows());
        }else{
            fragment.deviceRows = locationSet.getRows();
        }
        // An empty page during load-more undoes the page increment, so the same page is asked
        // for again next time. Example: pageIndex 3 goes back to 2. An empty fresh load empties
        // the list.
        if(locationSet.getRows() == null || locationSet.getRows().size() == 0){
            if(fragment.loadingMore != null){
                if(fragment.loadingMore){
                    --fragment.pageIndex;
                    fragment.refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    return;
                }
            }
        }
        // When loadingMore is null, neither the header nor the footer animation is finished.
        if(fragment.loadingMore != null){
            if(fragment.loadingMore){
                fragment.refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }else
            {
                fragment.refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

        }
        // The adapter is created on the first pass and reused after that. Later passes hand it the
        // new row list and notify it.
        if (fragment.deviceAdapter == null) {
            fragment.deviceAdapter = new DeviceListAdapter(fragment.deviceRows, fragment.activity);
            fragment.deviceListView.setAdapter(fragment.deviceAdapter);
        } else {
            fragment.deviceAdapter.setData(fragment.deviceRows);
            fragment.deviceAdapter.notifyDataSetChanged();
        }
    }
}
