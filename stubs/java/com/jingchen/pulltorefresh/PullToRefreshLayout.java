package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library's layout (its callers use the short names a, b and l).
 * It holds one content view (a list). Dragging the content down while it is at its top, or up
 * while it is at its bottom, moves it by half the finger's travel and shows a line of text above
 * or below it; released past the threshold, the layout stays open and calls the listener's a
 * (refresh) or b (load more) until a(int) or b(int) reports the end.
 */
public class PullToRefreshLayout extends FrameLayout {
    private static final int IDLE = 0, PULLING = 1, LOADING = 2;

    private l listener;
    private final TextView head;
    private final TextView foot;
    private final int threshold;
    private final int touchSlop;
    private View content;
    private int state = IDLE;
    private float downY;
    /** The content's offset while dragged: positive pulls down, negative pulls up. */
    private float offset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        threshold = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        head = line(context, Gravity.TOP);
        foot = line(context, Gravity.BOTTOM);
    }

    private TextView line(Context context, int gravity) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(INVISIBLE);
        text.setPadding(0, threshold / 3, 0, threshold / 3);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return text;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(getChildCount() - 1);
    }

    public void setOnRefreshListener(l listener) {
        this.listener = listener;
    }

    /** The refresh has ended (0 succeeded): the content returns to its place. */
    public void a(int result) {
        finish();
    }

    /** Loading more has ended (0 succeeded): the content returns to its place. */
    public void b(int result) {
        finish();
    }

    private void finish() {
        state = IDLE;
        move(0);
    }

    private void move(float y) {
        offset = y;
        content.setTranslationY(y);
        head.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        foot.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
        if (state == LOADING)
            return;
        boolean far = Math.abs(y) >= threshold;
        head.setText(far ? "Release to refresh" : "Pull down to refresh");
        foot.setText(far ? "Release to load more" : "Pull up to load more");
    }

    private boolean canPull(float dy) {
        return dy > 0 ? !content.canScrollVertically(-1) : !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state == LOADING)
            return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            state = IDLE;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            if (Math.abs(dy) > touchSlop && canPull(dy)) {
                state = PULLING;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return state != LOADING;
            case MotionEvent.ACTION_MOVE:
                if (state == LOADING)
                    return false;
                float dy = event.getY() - downY;
                if (state == IDLE && Math.abs(dy) > touchSlop && canPull(dy))
                    state = PULLING;
                if (state == PULLING)
                    move(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state != PULLING)
                    return true;
                if (Math.abs(offset) < threshold || listener == null) {
                    finish();
                    return true;
                }
                state = LOADING;
                if (offset > 0) {
                    move(threshold);
                    head.setText("Refreshing…");
                    listener.a(this);
                } else {
                    move(-threshold);
                    foot.setText("Loading…");
                    listener.b(this);
                }
                return true;
            default:
                return true;
        }
    }
}
