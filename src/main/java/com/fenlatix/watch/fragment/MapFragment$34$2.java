/*
 * Scan button handler: cancelling any running discovery before starting a new one restarts the
 * device scan.
 */
package com.fenlatix.watch.fragment;

import android.view.View;

class MapFragment$34$2 implements View.OnClickListener
{
    final MapFragment$34 parent;

    MapFragment$34$2(MapFragment$34 parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(View view)
    {
        this.parent.fragment.bluetoothAdapter.cancelDiscovery();
        this.parent.fragment.bluetoothAdapter.startDiscovery();
    }
}
