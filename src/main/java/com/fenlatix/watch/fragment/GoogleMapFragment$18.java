package com.fenlatix.watch.fragment;

import android.view.View;

/**
 * Cancel button: clears the typed number so it is not shown again when the popup reopens.
 */
class GoogleMapFragment$18 implements View.OnClickListener {

    final GoogleMapFragment fragment;
    
    GoogleMapFragment$18(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // 取消
        fragment.numberInput.setText("");
        fragment.numberPopup.dismiss();
    }
}
