/*
 * When the popup closes, marks the more menu as collapsed and restores the more button's icon, so
 * the next tap starts from the collapsed state.
 */
package com.fenlatix.watch.fragment;

import android.widget.PopupWindow;

import com.fenlatix.watch.R;

class MapFragment$23 implements PopupWindow.OnDismissListener {
    MapFragment$23(final MapFragment fragment) {
        this.fragment = fragment;
    }

    final MapFragment fragment;

    @Override
    public void onDismiss() {
        this.fragment.moreExpanded = false;
        this.fragment.moreButton.setImageResource(R.drawable.more);
    }
}
