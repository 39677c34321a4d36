/*
 * Fetches one page of devices for the logged-in user on a background thread, using the fragment's
 * pageIndex, the given pageSize and setIncludLow(true). All view changes are posted through
 * runOnUiThread, so the network call stays off the UI thread. A non-null result is passed to
 * GoogleMapFragment$8$1. A null result only ends the pull gesture.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.entity.DeviceSearchOpt;
import com.fenlatix.watch.entity.MobileDevicAndLocationSet;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

class GoogleMapFragment$8
        extends Thread
{
    final GoogleMapFragment fragment;
    private final int pageSize;

    GoogleMapFragment$8(GoogleMapFragment fragment, int pageSize)
    {
        this.fragment = fragment;
        this.pageSize = pageSize;
    }

    public void run()
    {
        ApiClient apiClient = ApiClient.getInstance();
        DeviceSearchOpt searchOpt = new DeviceSearchOpt();
        searchOpt.setLoginName(ManbuConfig.curUser.getLoginName());
        searchOpt.setIncludLow(true);
        // pageIndex is read from the fragment when the thread runs; it is not passed in.
        searchOpt.setPageIndex(this.fragment.pageIndex);
        searchOpt.setPageSize(this.pageSize);
        MobileDevicAndLocationSet deviceSet = apiClient.searchDevices(searchOpt, this.fragment.activity);
        // A null result ends the pull with SUCCEED status in both modes. On load-more, pageIndex
        // is first stepped back, so a failed page 4 leaves pageIndex at 3, and the next load-more
        // asks for page 4 again.
        if (deviceSet == null)
        {
            if (this.fragment.loadingMore != null)
            {
                if (this.fragment.loadingMore)
                {
                    this.fragment.pageIndex -= 1;
                    this.fragment.activity.runOnUiThread(() -> this.fragment.refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED));
                }
                else
                {
                    this.fragment.activity.runOnUiThread(() -> this.fragment.refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED));
                }
            }
        }
        else {
            this.fragment.activity.runOnUiThread(new GoogleMapFragment$8$1(this, deviceSet));
        }
    }
}
