/*
 * Shows the "no device" toast; posted to the UI thread when the current serial number is null or
 * empty, before any request is made.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.util.ToastUtil;

class MapFragment$27$4 implements Runnable {
    MapFragment$27$4(final MapFragment$27 task) {
        this.task = task;
    }

    final MapFragment$27 task;

    @Override
    public void run() {
        ToastUtil.show(this.task.fragment.activity, this.task.fragment.activity.getResources().getString(R.string.deviceIsNullatall));
    }
}
