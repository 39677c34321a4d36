/*
 * Closes the progress dialog if it exists; the history loader posts this from its finally block,
 * so it runs on every exit path.
 */
package com.fenlatix.watch.fragment;

class MapFragment$27$1 implements Runnable {
    MapFragment$27$1(final MapFragment$27 task) {
        this.task = task;
    }

    final MapFragment$27 task;

    @Override
    public void run() {
        if (this.task.fragment.progressDialog != null) {
            this.task.fragment.progressDialog.dismiss();
        }
    }
}
