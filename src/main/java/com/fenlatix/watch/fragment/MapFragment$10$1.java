/*
 * Pull-to-refresh listener for the device list popup. Both gestures set MapFragment.loadingMore
 * and call MapFragment.access$8900 with a page number and a page size.
 */
package com.fenlatix.watch.fragment;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;

class MapFragment$10$1 implements OnRefreshListener {
    final MapFragment$10 owner;

    MapFragment$10$1(MapFragment$10 outer) {
        this.owner = outer;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        this.owner.owner.loadingMore = false;
        int max;
        if (this.owner.owner.deviceRows != null) {
            max = this.owner.owner.deviceRows.size();
        } else {
            max = 0;
        }
        // Refresh asks for page 1, sized to cover every row already shown but never fewer than 10:
        // 23 rows gives 23, while 4 rows or no list gives 10.
        if (max <= 10) {
            max = 10;
        }
        MapFragment.access$8900(this.owner.owner, 1, max);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        this.owner.owner.loadingMore = true;
        // pageIndex is shared with the fragment, so each load-more advances it by one and requests
        // the next page of 10.
        this.owner.owner.pageIndex = this.owner.owner.pageIndex + 1;
        MapFragment.access$8900(this.owner.owner, this.owner.owner.pageIndex, 10);
    }
}
