/*
 * Restores the small SOS button background and shows the end tip without delay; MapFragment$29's
 * response schedules it through runAfter.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;

class MapFragment$29$1 implements Runnable {
    MapFragment$29$1(final MapFragment$29 task) {
        this.task = task;
    }

    final MapFragment$29 task;

    @Override
    public void run() {
        task.fragment.sosButton.setBackgroundResource(R.drawable.btn_sos_small);
        task.fragment.progressText.showTip(task.fragment.activity.getResources().getString(R.string.findsucEnd), 0L, null, true);
    }
}
