package com.jingchen.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jingchen.pulltorefresh.pullableview.Pullable;

/**
 * Replacement for the pull-to-refresh library's layout. It holds one Pullable content view; a drag
 * down from its top asks the listener to reload, a drag up from its bottom to load more. Until the
 * caller reports the end with refreshFinish(int) or loadmoreFinish(int), further pulls of that kind
 * are ignored.
 */
public class PullToRefreshLayout extends LinearLayout {
    /** Told of a pull: down to reload, up to load more. */
    public interface OnRefreshListener {
        /** Pulled down: reload. */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** Pulled up: load more. */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /** Result codes for refreshFinish(int) and loadmoreFinish(int). */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final float threshold;
    private OnRefreshListener listener;
    private float downY;
    private boolean refreshing;
    private boolean loading;
    private int lastResult = -1;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = 40 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The code of the last refreshFinish or loadmoreFinish call (SUCCEED or FAIL), -1 before any. */
    public int getLastResult() {
        return lastResult;
    }

    /** The reload has ended (with SUCCEED or FAIL); may be called from any thread. */
    public void refreshFinish(final int result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                lastResult = result;
            }
        });
    }

    /** The load-more has ended (with SUCCEED or FAIL); may be called from any thread. */
    public void loadmoreFinish(final int result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                lastResult = result;
            }
        });
    }

    private Pullable content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Pullable)
                return (Pullable) child;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                Pullable content = content();
                if (listener != null && content != null) {
                    if (dy > threshold && content.canPullDown() && !refreshing && !loading) {
                        refreshing = true;
                        listener.onRefresh(this);
                    } else if (dy < -threshold && content.canPullUp() && !loading && !refreshing) {
                        loading = true;
                        listener.onLoadMore(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
