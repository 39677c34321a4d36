package com.fenlatix.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap turns it over and tells the listener; setSwitchStatus sets it without
 * telling. On is drawn green with the knob on the right, off grey with the knob on the left.
 * The state is the view's selected state.
 */
public class SwitchView extends View {
    /** Told when a tap turns the switch over, with the new state. */
    public interface OnSwitchChangeListener {
        void onSwitchChange(View switchView, boolean checked);
    }

    private static final int ON = Color.rgb(0x43, 0xA0, 0x47);
    private static final int OFF = Color.rgb(0xBD, 0xBD, 0xBD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private OnSwitchChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    public void setSwitchStatus(boolean on) {
        setSelected(on);
    }

    @Override
    public boolean performClick() {
        setSelected(!isSelected());
        if (listener != null)
            listener.onSwitchChange(this, isSelected());
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(isSelected() ? ON : OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isSelected() ? getWidth() - radius : radius, radius, radius - 3, paint);
    }
}
