package com.fenlatix.watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows may be SlideViews: a gesture that starts on such a row is passed on to it,
 * and slides it instead of scrolling the list.
 */
public class SlideDeleteListView extends ListView {
    private SlideView touchedRow;

    public SlideDeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The row is chosen once, on ACTION_DOWN, and kept for the rest of the gesture.
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // Child indexes count from the first visible row, so the position is shifted by it.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchedRow = row instanceof SlideView ? (SlideView) row : null;
        }
        // Once the row takes an event, the list gets a cancel instead, so it neither scrolls nor
        // clicks the row.
        if (touchedRow != null && touchedRow.handleTouch(event)) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            // The copy was obtained here, so it is recycled here.
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
