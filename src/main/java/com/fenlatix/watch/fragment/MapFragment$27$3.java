/*
 * Shows the "no history" toast; posted to the UI thread when the route request returns null or an
 * empty string.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.util.ToastUtil;

class MapFragment$27$3 implements Runnable {
    MapFragment$27$3(final MapFragment$27 task) {
        this.task = task;
    }

    final MapFragment$27 task;

    @Override
    public void run() {
        ToastUtil.show(this.task.fragment.activity, this.task.fragment.activity.getResources().getString(R.string.nohistorydevice));
    }
}
