/*
 * Background thread that fetches one page of devices for the logged-in user and hands the result
 * to MapFragment$9$1 on the UI thread. It reads pageIndex and loadingMore from the fragment and
 * may step pageIndex back by one. It also ends the refresh animation when the fetch fails.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.entity.DeviceSearchOpt;
import com.fenlatix.watch.entity.MobileDevicAndLocationSet;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

class MapFragment$9 extends Thread
{
    final MapFragment fragment;
    private final int pageSize;

    MapFragment$9(MapFragment fragment, int pageSize)
    {
        this.fragment = fragment;
        this.pageSize = pageSize;
    }

    @Override
    public void run()
    {
        ApiClient apiClient = ApiClient.getInstance();
        DeviceSearchOpt searchOpt = new DeviceSearchOpt();
        searchOpt.setLoginName(ManbuConfig.curUser.getLoginName());
        // Low entries are included and the page comes from the fragment's pageIndex, with the size
        // given to the constructor.
        searchOpt.setIncludLow(true);
        searchOpt.setPageIndex(this.fragment.pageIndex);
        searchOpt.setPageSize(this.pageSize);
        // searchDevices runs synchronously on this thread, and a null result is treated as a
        // failed page.
        MobileDevicAndLocationSet locationSet = apiClient.searchDevices(searchOpt, this.fragment.activity);
        if (locationSet == null)
        {
            if (this.fragment.loadingMore != null)
            {
                if (this.fragment.loadingMore)
                {
                    // A failed load-more steps pageIndex back by one, for example from 5 to 4.
                    this.fragment.pageIndex = this.fragment.pageIndex - 1;
                    // The footer and header are ended on the UI thread.
                    this.fragment.activity.runOnUiThread(() -> this.fragment.refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED));
                }
                else
                {
                    this.fragment.activity.runOnUiThread(() -> this.fragment.refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED));
                }
            }
            return;
        }
        // On success all list updates, including the empty-page check, happen in MapFragment$9$1.
        this.fragment.activity.runOnUiThread(new MapFragment$9$1(this, locationSet));
    }
}
