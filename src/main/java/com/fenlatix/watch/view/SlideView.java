package com.fenlatix.watch.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlatix.watch.R;

/**
 * A list row that slides left to show its delete holder (id R.id.holder) at its right. The
 * gesture comes from the list holding it, through handleTouch.
 */
public class SlideView extends LinearLayout {
    /** Told when a SlideView row opens or closes (state SLIDE_STATUS_*). */
    public interface OnSlideListener {
        void onSlideStateChanged(View view, int state);
    }

    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    private final FrameLayout content;
    private final int holderWidth;
    private final int touchSlop;
    private OnSlideListener listener;
    private float downX;
    private float downY;
    private float lastX;
    private boolean sliding;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // The delete holder is 80 dp wide in pixels; at density 2 that is 160 px. It is also the
        // farthest the row can slide.
        holderWidth = (int) (80 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        content = new FrameLayout(context);
        // The content takes the row's full width, so the holder sits past the right edge and shows
        // only when the row is scrolled.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout holder = new RelativeLayout(context);
        holder.setId(R.id.holder);
        holder.setBackgroundResource(R.drawable.slide_delete_bg);
        TextView text = new TextView(context);
        text.setText(R.string.delete);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams centre = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        centre.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.addView(text, centre);
        addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /** Closes the row. */
    public void shrink() {
        // Closing tells the listener nothing; only a finished drag reports a state.
        if (getScrollX() != 0)
            scrollTo(0, 0);
    }

    /** Follows a horizontal drag; true while the gesture slides this row. */
    public boolean handleTouch(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = event.getY();
            sliding = false;
            return false;
        case MotionEvent.ACTION_MOVE:
            // The slide starts only once the finger has moved sideways past the touch slop and
            // more sideways than up or down. Until then, vertical gestures are left to the list.
            if (!sliding && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(event.getY() - downY)) {
                sliding = true;
                notifyState(SLIDE_STATUS_START_SCROLL);
            }
            // Dragging left (x falling) raises scrollX, clamped to 0..holderWidth. With width 160
            // and scrollX 150, a 20 px move left gives 170, which is clamped to 160.
            if (sliding)
                scrollTo(Math.max(0, Math.min(holderWidth, getScrollX() - (int) (x - lastX))), 0);
            lastX = x;
            return sliding;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!sliding)
                return false;
            sliding = false;
            // The row snaps to whichever end is nearer. With width 160 it opens only past 80.
            boolean open = getScrollX() > holderWidth / 2;
            scrollTo(open ? holderWidth : 0, 0);
            notifyState(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
            return true;
        default:
            // Other actions, such as a second pointer, report whether the row is still sliding.
            return sliding;
        }
    }

    private void notifyState(int state) {
        if (listener != null)
            listener.onSlideStateChanged(this, state);
    }
}
