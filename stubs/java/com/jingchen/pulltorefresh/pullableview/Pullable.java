package com.jingchen.pulltorefresh.pullableview;

/** Replacement for the pull-to-refresh library's content contract: whether it is at an end. */
public interface Pullable {
    /** At the top, so a pull down means "reload". */
    boolean canPullDown();

    /** At the bottom, so a pull up means "load more". */
    boolean canPullUp();
}
