package com.fenlatix.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A status line: a text with an optional spinning progress mark after it, and tips shown one after
 * another, each a given delay after the one before. May be called from any thread.
 */
public class ProgressTextView extends TextView {
    /**
     * Posts to the main thread; the tips are timed on its uptime clock.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private boolean inProgress;
    /** When the last queued tip shows (uptime ms). */
    private long lastTipAt;

    public ProgressTextView(Context context) {
        super(context);
        init();
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, which is 3 px at density 1.5.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows or hides the progress mark after the text. */
    public void showProgress(final boolean show) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                inProgress = show;
                // 1.5 text sizes of right padding hold the mark: a size-wide circle plus a
                // quarter-size gap, e.g. 30 px for 20 px text. Hiding the mark sets the right
                // padding to 0, whatever the layout gave.
                int room = show ? (int) (getTextSize() * 1.5f) : 0;
                setPadding(getPaddingLeft(), getPaddingTop(), room, getPaddingBottom());
                invalidate();
            }
        });
    }

    public boolean isShowingProgress() {
        return inProgress;
    }

    /** Shows text now; keepProgress leaves the progress mark on (the operation goes on). */
    public void showText(final String text, final boolean keepProgress) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                setText(text);
                // This already runs on the main thread, so showProgress applies at once.
                showProgress(keepProgress);
            }
        });
    }

    public void showText(int resId, boolean keepProgress) {
        showText(getResources().getString(resId), keepProgress);
    }

    /**
     * Queues a tip: it shows delay ms after the tip queued before it (or after now). last marks the
     * final tip of an operation, which ends the progress mark; then (may be null) runs once it shows.
     */
    public void showTip(final String text, long delay, final Runnable then, final boolean last) {
        long at;
        // The lock keeps tips queued from several threads in order and spaced. Two tips with delay
        // 1000 queued together show at now+1000 and now+2000.
        synchronized (this) {
            // Taking the max with now keeps a tip queued after a long pause from being timed in
            // the past.
            at = Math.max(SystemClock.uptimeMillis(), lastTipAt) + delay;
            lastTipAt = at;
        }
        // postAtTime takes uptime ms, the same clock as at.
        main.postAtTime(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                setText(text);
                if (last)
                    showProgress(false);
                if (then != null)
                    then.run();
            }
        }, at);
    }

    public void showTip(int resId, long delay, Runnable then, boolean last) {
        showTip(getResources().getString(resId), delay, then, last);
    }

    private void runOnMain(Runnable action) {
        // On the main thread the action runs at once, so the next call sees its effect; otherwise
        // it is queued.
        if (Looper.myLooper() == Looper.getMainLooper())
            action.run();
        else
            main.post(action);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!inProgress)
            return;
        float size = getTextSize();
        // The mark ends a quarter of a text size before the right edge, inside the padding set by
        // showProgress.
        float right = getWidth() - size * 0.25f;
        float top = (getHeight() - size) / 2;
        arc.set(right - size, top, right, top + size);
        paint.setColor(getCurrentTextColor());
        // One turn per second. At 250 ms into a second the arc starts at 90 degrees, and its
        // 270-degree sweep leaves a gap.
        long turn = SystemClock.uptimeMillis() % 1000;
        canvas.drawArc(arc, turn * 360 / 1000f, 270, false, paint);
        // Redraws about 20 times a second. This stops once inProgress is false, because onDraw
        // returns before reaching it.
        postInvalidateDelayed(50);
    }
}
