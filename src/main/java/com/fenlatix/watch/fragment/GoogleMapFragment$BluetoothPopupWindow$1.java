/*
 * Sends each touch on the Bluetooth popup's scroll view to one slide item. On a down event it
 * finds the SlideView under the raw screen coordinates with findChildAt and stores it in
 * touchedView. Every event, that down included, then goes to that item's handleTouch until the
 * next down chooses again.
 */
package com.fenlatix.watch.fragment;

import android.view.MotionEvent;

import com.fenlatix.watch.view.SlideScrollView;
import com.fenlatix.watch.view.SlideView;

class GoogleMapFragment$BluetoothPopupWindow$1
  implements SlideScrollView.OnChildViewTouchListener
{
  final GoogleMapFragment$BluetoothPopupWindow window;

  GoogleMapFragment$BluetoothPopupWindow$1(GoogleMapFragment$BluetoothPopupWindow window)
  {
    this.window = window;
  }
  
  public void onChildViewTouch(MotionEvent event)
  {
    this.window.fragment.logger.debug("onChildViewTouchEvent", event);
    int i = event.getAction();
    switch (i)
    {
    case 0: 
      // on touch down, pick the slide item under the finger
      i = (int)event.getRawX();
      int j = (int)event.getRawY();
      this.window.touchedView = ((SlideView)this.window.scrollView.findChildAt(i, j, this.window.itemContainer, 1));
      break;
    default: 
      break;
    }
    // touchedView is null when no item lies under the down point, and the event then goes to no
    // item.
    if (this.window.touchedView != null) {
      this.window.touchedView.handleTouch(event);
    }
  }
}
