/*
 * Sets the fragment's loadingMore mode and page on a pull-to-refresh gesture in the device list,
 * then passes a page number and a page size to access$8700.
 */
package com.fenlatix.watch.fragment;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;

/**
 * Refresh listener: onRefresh is pull-down refresh and onLoadMore is load-more.
 */
class GoogleMapFragment$9$1
        implements OnRefreshListener
{
    final GoogleMapFragment$9 clickListener;

    GoogleMapFragment$9$1(GoogleMapFragment$9 clickListener)
    {
        this.clickListener = clickListener;
    }

    public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {
        this.clickListener.fragment.loadingMore = false;
        // Example: with 23 devices shown, the reload asks for page 1 with size 23; with 4 devices
        // shown, or none loaded yet, it asks for size 10.
        int i = 10;
        if (this.clickListener.fragment.devices != null) {
            i = this.clickListener.fragment.devices.size();
        }
        // reload at least one full page, or everything already shown
        if (i <= 10) {
            i = 10;
        }
        GoogleMapFragment.access$8700(this.clickListener.fragment, 1, i);
    }

    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {
        this.clickListener.fragment.loadingMore = true;
        // Load-more advances pageIndex before the call and always asks for 10 rows.
        this.clickListener.fragment.pageIndex += 1;
        GoogleMapFragment.access$8700(this.clickListener.fragment, this.clickListener.fragment.pageIndex, 10);
    }
}
