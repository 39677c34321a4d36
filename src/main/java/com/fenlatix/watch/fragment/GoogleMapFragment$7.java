/*
 * Handles the more button by toggling moreMenuShown. When the menu is hidden, it sets the
 * more_open icon, sets the flag and calls showMoreMenu. When it is shown, it only restores the
 * icon, clears the flag and logs a warning.
 */
package com.fenlatix.watch.fragment;

import android.view.View;

import com.fenlatix.watch.R;

class GoogleMapFragment$7 implements View.OnClickListener
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$7(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    if (this.fragment.moreMenuShown)
    {
      this.fragment.moreButton.setImageResource(R.drawable.more);
      this.fragment.moreMenuShown = false;
      this.fragment.logger.warn("btn_more", "这段代码永远不会执行!");
      return;
    }
    this.fragment.moreButton.setImageResource(R.drawable.more_open);
    this.fragment.moreMenuShown = true;
    this.fragment.showMoreMenu(this.fragment.moreButton);
  }
}
