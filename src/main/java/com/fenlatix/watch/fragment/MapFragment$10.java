/*
 * Click handler for the device switch button on the map toolbar. Every click spins pullDownImage
 * 540 degrees about its centre. The first click builds the device list popup once and stores it
 * and its views on MapFragment; it then wires the refresh, dismiss and row click listeners, loads
 * the first page and shows the popup below the toolbar. Later clicks only toggle the stored popup,
 * dismissing it when it is showing and showing it again otherwise.
 */
package com.fenlatix.watch.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.fenlatix.watch.R;

/**
 * 地图工具条设备切换按钮
 *
 */
class MapFragment$10 implements View.OnClickListener {
    final MapFragment owner;
    /**
     * Anchor view that the popup drops down from.
     */
    private final RelativeLayout toolBar;

    MapFragment$10(MapFragment fragment, RelativeLayout relativeLayout) {
        this.owner = fragment;
        this.toolBar = relativeLayout;
    }

    @Override
    public void onClick(View view) {
        Animation rotateAnimation = new RotateAnimation(0.0f, 540.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(1000);
        this.owner.pullDownImage.startAnimation(rotateAnimation);
        View popupView;
        if (this.owner.devicePopup == null) {
            popupView = ((LayoutInflater) this.owner.activity.getSystemService("layout_inflater")).inflate(R.layout.popup_device_list, null);
            this.owner.deviceListView = (PullableListView) popupView.findViewById(R.id.device_list);
            this.owner.deviceListView.setFocusable(true);
            this.owner.deviceListView.setFocusableInTouchMode(true);
            // Full width and a quarter of the screen height: on a 1920-pixel screen the list is
            // 480 pixels tall.
            this.owner.devicePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, this.owner.activity.getScreenHeight() / 4);
            this.owner.devicePopup.setAnimationStyle(R.style.popup_device_list_anim);
            // A background drawable is set so that the focusable popup can be dismissed by an
            // outside touch or the back key.
            this.owner.devicePopup.setBackgroundDrawable(new BitmapDrawable());
            this.owner.refreshLayout = (PullToRefreshLayout) popupView.findViewById(R.id.device_refresh_view);
            this.owner.devicePopup.setFocusable(true);
            this.owner.refreshLayout.setOnRefreshListener(new MapFragment$10$1(this));
            // Loads page 1 with 10 rows, the same page size that load-more uses.
            MapFragment.access$8900(this.owner, 1, 10);
            this.owner.devicePopup.showAsDropDown(this.toolBar, 0, 0);
            this.owner.devicePopup.setOnDismissListener(new MapFragment$10$2(this));
            this.owner.deviceListView.setOnItemClickListener(new MapFragment$10$3(this));
            this.owner.pullDownImage.setBackgroundResource(R.drawable.arrow_down);
        } else if (this.owner.devicePopup.isShowing()) {
            this.owner.devicePopup.dismiss();
            this.owner.pullDownImage.setBackgroundResource(R.drawable.arrow_down);
        } else {
            this.owner.devicePopup.showAsDropDown(this.toolBar, 0, 0);
        }
    }
}
