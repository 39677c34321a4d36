package com.jingchen.pulltorefresh;

/** Replacement for the pull-to-refresh library's listener (called by its obfuscated name l). */
public interface l {
    /** Pulled down: reload. */
    void a(PullToRefreshLayout layout);

    /** Pulled up: load more. */
    void b(PullToRefreshLayout layout);
}
