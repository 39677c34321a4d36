/*
 * Single click listener for the map menu buttons, dispatching on the clicked view's id. Four ids
 * go to MapFragment.access$9200 with that id. Locating and monitoring need a current device and
 * show a toast otherwise. Temperature and interaction mark their button as pressed, hide the
 * toolbar and post a runnable 100 ms later that opens the matching fragment. Ids with no case are
 * ignored.
 */
package com.fenlatix.watch.fragment;

import android.view.View;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;

/**
 * 菜单按钮监听器
 *
 */
class MapFragment$2 implements View.OnClickListener {
    final MapFragment owner;

    MapFragment$2(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.drawable.btn_one:
            case R.drawable.btn_listen:
            case R.drawable.btn_two:
            case R.drawable.btn_sos:
                MapFragment.access$9200(this.owner, view.getId());
                return;
            case R.id.btn_bluetooth:
                this.owner.onAddCircleClick();
                return;
            case R.id.btn_locate:
                if (ManbuConfig.CurDevice == null) {
                    ToastUtil.show(this.owner.activity, R.string.deviceIsNullatall);
                    return;
                } else {
                    // access$9100 receives checkButton before the location request is sent.
                    MapFragment.access$9100(this.owner, this.owner.checkButton);
                    this.owner.requestLocation();
                    return;
                }
            case R.id.btn_temperature:
                // 体温
                this.owner.temperatureButton.setBackgroundResource(R.drawable.btn_temperature_pressed);
                this.owner.mapToolbar.setVisibility(View.INVISIBLE);
                // The 100 ms delay leaves the pressed background on screen before the fragment is
                // replaced.
                this.owner.handler.postDelayed(new MapFragment$2$1(this), 100);
                return;
            case R.id.btn_interaction:
                this.owner.interactionButton.setBackgroundResource(R.drawable.btn_interaction_pressed);
                this.owner.mapToolbar.setVisibility(View.INVISIBLE);
                //亲子交互
                this.owner.handler.postDelayed(new MapFragment$2$2(this), 100);
                return;
            case R.id.btn_monitor:
                if (ManbuConfig.CurDevice == null) {
                    ToastUtil.show(this.owner.activity, R.string.deviceIsNullatall);
                    return;
                } else {
                    this.owner.onPullUpClick();
                    return;
                }
            case R.id.btn_recoding:
                this.owner.onVoiceClick();
                return;
            default:
                return;
        }
    }
}
