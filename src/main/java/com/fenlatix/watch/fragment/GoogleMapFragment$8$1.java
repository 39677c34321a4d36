/*
 * Runs on the UI thread and applies one page of device search results to the fragment's list. In
 * load-more mode the new rows are appended to devices; otherwise they replace it. It then ends the
 * pull gesture, and either creates the DeviceListAdapter on first use or gives it the new list. An
 * empty load-more page moves pageIndex back by one.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.adapter.DeviceListAdapter;
import com.fenlatix.watch.entity.MobileDevicAndLocationSet;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

class GoogleMapFragment$8$1
        implements Runnable
{
    final GoogleMapFragment$8 task;
    private final MobileDevicAndLocationSet deviceSet;

    GoogleMapFragment$8$1(GoogleMapFragment$8 task, MobileDevicAndLocationSet deviceSet)
    {
        this.task = task;
        this.deviceSet = deviceSet;
    }

    public void run()
    {
        if (this.task.fragment.loadingMore) {
            this.task.fragment.devices.addAll(this.deviceSet.getRows());
        }
        else {
            // devices becomes the same list object that getRows returned, and later load-more
            // pages are appended to it.
            this.task.fragment.devices = this.deviceSet.getRows();
        }
        // A page with rows, or a reload even when empty, ends the pull and is shown.
        if ( (this.task.fragment.devices != null) && (this.deviceSet.getRows().size() != 0 || !this.task.fragment.loadingMore))
        {
            if (this.task.fragment.loadingMore != null)
            {
                if (this.task.fragment.loadingMore) {
                    this.task.fragment.refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                else {
                    this.task.fragment.refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }
            // On the first results the adapter is built with the list and attached, so no
            // notifyDataSetChanged call is made.
            if (this.task.fragment.deviceAdapter == null)
            {
                this.task.fragment.deviceAdapter = new DeviceListAdapter(this.task.fragment.devices, this.task.fragment.activity);
                this.task.fragment.deviceListView.setAdapter(this.task.fragment.deviceAdapter);
                return;
            }
            this.task.fragment.deviceAdapter.setData(this.task.fragment.devices);
            this.task.fragment.deviceAdapter.notifyDataSetChanged();
        }
        else if ( (this.task.fragment.loadingMore != null) && (this.task.fragment.loadingMore))
        {
            // the requested page was empty, so step back to the previous one
            this.task.fragment.pageIndex -= 1;
            this.task.fragment.refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }
}
