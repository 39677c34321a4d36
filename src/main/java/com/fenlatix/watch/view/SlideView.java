package com.fenlatix.watch.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlatix.watch.R;

/**
 * A row that slides left under a horizontal drag to show a delete holder (R.id.holder) at its
 * right. Touches are forwarded to handleTouch by the list or scroll view that holds the row.
 */
public class SlideView extends LinearLayout {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_MOVING = 1;
    public static final int STATE_OPEN = 2;

    private final FrameLayout content;
    private final int holderWidth;
    private SlideView$OnSlideListener listener;
    private float lastX;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        holderWidth = (int) (80 * getResources().getDisplayMetrics().density);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout holder = new RelativeLayout(context);
        holder.setId(R.id.holder);
        holder.setBackgroundColor(0xFFE53935);
        TextView delete = new TextView(context);
        delete.setText(R.string.delete);
        delete.setTextColor(0xFFFFFFFF);
        delete.setGravity(Gravity.CENTER);
        holder.addView(delete, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(holder, new LayoutParams(holderWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content takes the row's whole width; the holder lies beyond it, off to the right.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        content.getLayoutParams().width = width;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width + holderWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        setMeasuredDimension(width, getMeasuredHeight());
    }

    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    public void setOnSlideListener(SlideView$OnSlideListener listener) {
        this.listener = listener;
    }

    /** Closes the row. */
    public void shrink() {
        if (getScrollX() != 0) {
            scrollTo(0, 0);
            if (listener != null)
                listener.onSlideStateChanged(this, STATE_CLOSED);
        }
    }

    public boolean isOpen() {
        return getScrollX() >= holderWidth;
    }

    /** Follows a horizontal drag; on release the row snaps open or closed, whichever is nearer. */
    public void handleTouch(MotionEvent event) {
        float x = event.getRawX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > Math.abs(event.getRawY() - downY))
                    dragging = true;
                if (dragging) {
                    int to = (int) Math.max(0, Math.min(holderWidth, getScrollX() - (x - lastX)));
                    scrollTo(to, 0);
                    if (listener != null)
                        listener.onSlideStateChanged(this, STATE_MOVING);
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean open = getScrollX() > holderWidth / 2;
                    scrollTo(open ? holderWidth : 0, 0);
                    if (listener != null)
                        listener.onSlideStateChanged(this, open ? STATE_OPEN : STATE_CLOSED);
                }
                dragging = false;
                break;
            default:
                break;
        }
    }
}
