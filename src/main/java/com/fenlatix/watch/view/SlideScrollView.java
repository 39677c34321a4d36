package com.fenlatix.watch.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** A ScrollView that also reports every touch to a listener, so rows inside it can slide. */
public class SlideScrollView extends ScrollView {
    /** Told of each touch on the scroll view, before it scrolls. */
    public interface OnChildViewTouchListener {
        void onChildViewTouch(MotionEvent event);
    }

    private OnChildViewTouchListener listener;

    public SlideScrollView(Context context) {
        super(context);
    }

    public SlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChildViewTouchListener(OnChildViewTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch before the scroll view or any child handles it,
        // including touches a child takes.
        if (listener != null)
            listener.onChildViewTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The view under the screen point (rawX, rawY) among container's children, searched depth
     * levels down (1 = direct children only), or null.
     */
    public View findChildAt(int rawX, int rawY, ViewGroup container, int depth) {
        Rect bounds = new Rect();
        int[] at = new int[2];
        // The first child in index order whose bounds hold the point wins; later overlapping
        // children are not checked.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Screen coordinates, so a MotionEvent's raw X and Y compare directly.
            child.getLocationOnScreen(at);
            bounds.set(at[0], at[1], at[0] + child.getWidth(), at[1] + child.getHeight());
            if (!bounds.contains(rawX, rawY))
                continue;
            // The innermost match within depth levels is returned; if there is none deeper, this
            // child itself.
            if (depth > 1 && child instanceof ViewGroup) {
                View inner = findChildAt(rawX, rawY, (ViewGroup) child, depth - 1);
                if (inner != null)
                    return inner;
            }
            return child;
        }
        return null;
    }
}
