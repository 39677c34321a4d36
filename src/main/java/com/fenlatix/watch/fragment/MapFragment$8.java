/*
 * Toggles the more button between collapsed and expanded. Collapsing restores the more icon and
 * logs an error entry under the tag btn_more. Expanding shows more_open and lets the fragment
 * adjust the icon through updateMoreIcon.
 */
package com.fenlatix.watch.fragment;

import android.view.View;

import com.fenlatix.watch.R;

class MapFragment$8 implements View.OnClickListener {
    final MapFragment fragment;

    MapFragment$8(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.moreExpanded) {
            fragment.moreButton.setImageResource(R.drawable.more);
            fragment.moreExpanded = false;
            fragment.logger.error("btn_more", "\u8FD9\u6BB5\u4EE3\u7801\u6C38\u8FDC\u4E0D\u4F1A\u6267\u884C!");
        } else {
            fragment.moreButton.setImageResource(R.drawable.more_open);
            fragment.moreExpanded = true;
            fragment.updateMoreIcon(fragment.moreButton);
        }
    }
}
