package com.fenlatix.watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that, when enabled, asks its listener to refresh when pulled down at its top and to
 * load more when scrolled to its end; with both off it is a plain list.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_DISTANCE = 60;
    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    /**
     * -1 means the current gesture is not a pull from the top.
     */
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling. Calling setOnScrollListener later replaces this
        // and ends load-more.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A pull counts only if the gesture starts while the first row is visible.
            downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
            break;
        case MotionEvent.ACTION_UP:
            float density = getResources().getDisplayMetrics().density;
            // Only the start and end points are compared. At density 2, the finger must lift more
            // than 120 px below where it went down.
            if (pullRefreshEnabled && listener != null && downY >= 0 && event.getY() - downY > PULL_DISTANCE * density)
                listener.onRefresh();
            downY = -1;
            break;
        default:
            break;
        }
        // Every event still reaches ListView, so a pull also scrolls normally.
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires each time scrolling stops with the last row visible. An empty list never asks
        // for more.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnabled && listener != null && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1)
            listener.onLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
