/*
 * Confirm button of the phone dialog: takes the typed number and clears the field. It then sends
 * the number through the listen-number API when phoneIndexView's tag is 3, or through the
 * many-phone API for any other slot.
 */
package com.fenlatix.watch.fragment;

import android.view.View;

import com.fenlatix.watch.config.Api;

class MapFragment$18 implements View.OnClickListener {
    final MapFragment owner;

    MapFragment$18(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.inputPhone = this.owner.phoneEditText.getText().toString();
        if (this.owner.inputPhone == null) {
            this.owner.inputPhone = "";
        }
        this.owner.phoneEditText.setText("");
        if ((Integer) this.owner.phoneIndexView.getTag() == 3) {
            this.owner.requester.execute(Api.SHX520SetListenNo, new MapFragment$18$1(this), null);
        } else {
            this.owner.requester.execute(Api.SHX520SetManyPhoneConfig, new MapFragment$18$2(this), null);
        }
    }
}
