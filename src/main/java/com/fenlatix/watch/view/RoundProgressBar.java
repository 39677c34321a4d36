package com.fenlatix.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0–100) and shows it as a percentage. */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values outside 0..max are clamped; may be called from any thread. */
    public synchronized void setProgress(int progress) {
        // Out-of-range values are clamped: 150 gives 100 and -5 gives 0. postInvalidate works from
        // any thread.
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float ring = 8 * density;
        float size = Math.min(getWidth(), getHeight());
        // A centred square inset by the ring width. The stroke is centred on the oval, so half a
        // ring of margin stays inside the view.
        oval.set((getWidth() - size) / 2 + ring, (getHeight() - size) / 2 + ring,
                (getWidth() + size) / 2 - ring, (getHeight() + size) / 2 - ring);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF1E88E5);
        // Read once so the arc and the text show the same value.
        int value = getProgress();
        // The arc starts at -90 (twelve o'clock) and sweeps clockwise: 25 gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * value / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(size / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is a sixth of the side. Lowering the baseline by size/18 brings the digits
        // near the vertical centre.
        canvas.drawText(value + "%", getWidth() / 2f, getHeight() / 2f + size / 18, paint);
    }
}
