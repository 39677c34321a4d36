package com.fenlatix.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap turns it over and tells the listener the new state; setting the state
 * from code tells no one. Drawn as a track, green when on and grey when off, with the knob at the
 * right or the left end.
 */
public class SwitchView extends View {
    /** Told when the user turns the switch, with the state it now has. */
    public interface OnSwitchChangeListener {
        void onSwitchChanged(View view, boolean isOn);
    }

    private boolean on;
    private OnSwitchChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, taps would not reach performClick.
        setClickable(true);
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
    public boolean performClick() {
        // A tap flips the state and tells the listener; setSwitchStatus changes the state without
        // telling anyone.
        on = !on;
        invalidate();
        if (listener != null)
            listener.onSwitchChanged(this, on);
        // Any OnClickListener runs after the switch listener and sees the new state.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 52 x 30 dp; resolveSize lets an exact or smaller size from the
        // parent win.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(on ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0xBD, 0xBD, 0xBD));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob is 3 px smaller than half the height, so the track shows round it; h = 60 gives
        // r = 27.
        float r = h / 2 - 3;
        // The knob's centre sits half a height in from the right end (on) or the left end (off).
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
