package com.fenlatix.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap turns it over and tells the listener; setSwitchStatus sets it without
 * telling.
 */
public class SwitchView extends View implements View.OnClickListener {
    public interface OnSwitchChangeListener {
        void onSwitchChanged(View view, boolean isOn);
    }

    private static final int ON_COLOUR = 0xFF43A047;
    private static final int OFF_COLOUR = 0xFFBDBDBD;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnSwitchChangeListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    public void setSwitchStatus(boolean on) {
        this.on = on;
        invalidate();
    }

    public boolean getSwitchStatus() {
        return on;
    }

    @Override
    public void onClick(View v) {
        setSwitchStatus(!on);
        if (listener != null)
            listener.onSwitchChanged(this, on);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(on ? ON_COLOUR : OFF_COLOUR);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(on ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }
}
