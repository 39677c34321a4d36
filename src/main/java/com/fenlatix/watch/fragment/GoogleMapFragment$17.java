package com.fenlatix.watch.fragment;

import android.view.View;

import com.fenlatix.watch.config.Api;

/**
 * Confirm button of the number popup; the slot tag picks which API to call.
 */
class GoogleMapFragment$17 implements View.OnClickListener {

    final GoogleMapFragment fragment;
    
    GoogleMapFragment$17(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // 监听事件
        fragment.inputNumber = fragment.numberInput.getText().toString();
        // Null becomes "" so the request never sends null.
        fragment.inputNumber = fragment.inputNumber == null ? "" : fragment.inputNumber;
        fragment.numberInput.setText("");
        // Slot 3 is the listen number and has its own API; the other slots share the multi-number
        // call.
        if(((Integer)fragment.numberSlotView.getTag())==3)
        {
            fragment.requester.execute(Api.SHX520SetListenNo, new GoogleMapFragment$17$1(this),null);
        }else
        {
            fragment.requester.execute(Api.SHX520SetManyPhoneConfig, new GoogleMapFragment$17$2(this),null);
        }
    }
}
