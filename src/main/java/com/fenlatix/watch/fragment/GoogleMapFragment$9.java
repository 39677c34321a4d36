/*
 * Toggles the device list popup when the device selector is clicked, and turns the arrow 540
 * degrees. The first click inflates the popup layout, stores its list view and pull-to-refresh
 * layout in fragment fields, and sets the refresh, dismiss and item-click listeners. It also
 * passes page 1 and size 10 to access$8700 and shows the popup below searchLayout. Later clicks
 * only dismiss the same popup or show it again, and swap the arrow icon.
 */
package com.fenlatix.watch.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.fenlatix.watch.R;

class GoogleMapFragment$9
        implements View.OnClickListener
{
    final GoogleMapFragment fragment;
    private final RelativeLayout searchLayout;

    GoogleMapFragment$9(GoogleMapFragment fragment, RelativeLayout searchLayout)
    {
        this.fragment = fragment;
        this.searchLayout = searchLayout;
    }

    public void onClick(View view)
    {
        // Pivot type 1 with 0.5 puts the centre of rotation at the middle of the arrow view; the
        // turn runs on every click, whether it opens or closes the popup.
        Animation animation = new RotateAnimation(0.0F, 540.0F, 1, 0.5F, 1, 0.5F);
        animation.setDuration(1000L);
        this.fragment.arrowView.startAnimation(animation);
        if (this.fragment.devicePopup == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.fragment.activity.getSystemService("layout_inflater");
            View popupView = inflater.inflate(R.layout.popup_device_list, null);
            this.fragment.deviceListView = ((PullableListView)popupView.findViewById(R.id.device_list));
            this.fragment.deviceListView.setFocusable(true);
            this.fragment.deviceListView.setFocusableInTouchMode(true);
            // -1 is MATCH_PARENT for the width; the height is a quarter of the screen height, for
            // example 480 px on a 1920 px screen.
            this.fragment.devicePopup = new PopupWindow(popupView, -1, this.fragment.activity.getScreenHeight() / 4);
            this.fragment.devicePopup.setAnimationStyle(R.style.popup_device_list_anim);
            this.fragment.devicePopup.setBackgroundDrawable(new BitmapDrawable());
            this.fragment.refreshLayout = ((PullToRefreshLayout)popupView.findViewById(R.id.device_refresh_view));
            this.fragment.devicePopup.setFocusable(true);
            this.fragment.refreshLayout.setOnRefreshListener(new GoogleMapFragment$9$1(this));
            // The first load asks for page 1 with 10 rows, the same size that load-more uses.
            GoogleMapFragment.access$8700(this.fragment, 1, 10);
            this.fragment.devicePopup.showAsDropDown(this.searchLayout, 0, 0);
            // The dismiss listener is set once and applies to every later dismissal of this popup.
            this.fragment.devicePopup.setOnDismissListener(new GoogleMapFragment$9$2(this));
            this.fragment.deviceListView.setOnItemClickListener(new GoogleMapFragment$9$3(this));
            this.fragment.arrowView.setBackgroundResource(R.drawable.arrow_up);
        }
        else if (this.fragment.devicePopup.isShowing())
        {
            this.fragment.devicePopup.dismiss();
            this.fragment.arrowView.setBackgroundResource(R.drawable.arrow_down);
        }
        else
        {
            this.fragment.devicePopup.showAsDropDown(this.searchLayout, 0, 0);
            this.fragment.arrowView.setBackgroundResource(R.drawable.arrow_up);
        }
    }
}
