/*
 * Cancel button of the phone dialog: empties the number field, then closes the dialog without
 * sending anything.
 */
package com.fenlatix.watch.fragment;

import android.view.View;

class MapFragment$19 implements View.OnClickListener {
    final MapFragment owner;

    MapFragment$19(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.phoneEditText.setText("");
        this.owner.phoneDialog.dismiss();
    }
}
