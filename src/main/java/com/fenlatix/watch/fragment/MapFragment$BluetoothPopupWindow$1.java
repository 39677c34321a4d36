/*
 * Routes touches from the popup's scroll view to one slide row. On ACTION_DOWN it finds the row
 * under the raw screen point inside connectedLayout and stores it in window.slideView. Every
 * event, including that down, is then passed to the stored row.
 */
package com.fenlatix.watch.fragment;

import android.view.MotionEvent;

import com.fenlatix.watch.view.SlideScrollView;
import com.fenlatix.watch.view.SlideView;

class MapFragment$BluetoothPopupWindow$1
    implements SlideScrollView.OnChildViewTouchListener
{
    final MapFragment$BluetoothPopupWindow window;

    MapFragment$BluetoothPopupWindow$1(MapFragment$BluetoothPopupWindow window)
    {
        this.window = window;
    }

    @Override
    public void onChildViewTouch(MotionEvent event)
    {
        this.window.fragment.logger.warn("onChildViewTouchEvent", event);
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();
            this.window.slideView = (SlideView)this.window.slideScrollView.findChildAt(x, y, this.window.connectedLayout, 1);
            break;
        default:
            break;
        }
        // The stored row changes only on a down, so the move and up events of a gesture go to the
        // row picked at its start. If that lookup gave null, they are dropped.
        if (this.window.slideView != null)
            this.window.slideView.handleTouch(event);
    }
}
