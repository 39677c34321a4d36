package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Stand-in for the pull-to-refresh library's expandable list: an ExpandableListView that a
 * PullToRefreshLayout pulls when it is scrolled to its top or bottom end.
 */
public class PullableExpandableListView extends ExpandableListView {
    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
