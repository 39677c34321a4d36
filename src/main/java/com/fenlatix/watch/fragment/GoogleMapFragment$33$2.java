package com.fenlatix.watch.fragment;

import android.view.View;

class GoogleMapFragment$33$2
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // Cancelling first lets the scan restart even while a discovery is still running.
        parent.fragment.bluetoothAdapter.cancelDiscovery();
        parent.fragment.bluetoothAdapter.startDiscovery();
    }

    final GoogleMapFragment$33 parent;

    GoogleMapFragment$33$2(GoogleMapFragment$33 parent)
    {
        this.parent = parent;
    }
}
