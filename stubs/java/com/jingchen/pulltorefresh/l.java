package com.jingchen.pulltorefresh;

/**
 * Stand-in for the pull-to-refresh library's refresh listener (its callers use the short names
 * l, a, b): a is called when the user pulls down to refresh, b when the user pulls up to load more.
 */
public interface l {
    void a(PullToRefreshLayout pullToRefreshLayout);

    void b(PullToRefreshLayout pullToRefreshLayout);
}
