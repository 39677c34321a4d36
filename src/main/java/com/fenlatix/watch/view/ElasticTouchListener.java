package com.fenlatix.watch.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Rubber-band drag for a screen's root view: a drag that no child takes moves the view by a third
 * of the finger's travel, and it springs back when the finger lifts.
 */
public class ElasticTouchListener implements View.OnTouchListener {
    private float startY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                // The down must be taken, or the following moves never arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is used because the view moves under the finger. The view moves a third of
                // the drag: 90 px of drag moves it 30 px.
                v.setTranslationY((event.getRawY() - startY) / 3);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel springs back too, so the view never stays shifted.
                v.animate().translationY(0).setDuration(200).start();
                return true;
            default:
                return false;
        }
    }
}
