/*
 * Unconnected-device handler: asks the system to make this phone discoverable for 500 seconds on
 * behalf of the device tagged on the clicked view.
 */
package com.fenlatix.watch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

class MapFragment$34$5 implements View.OnClickListener
{
    final MapFragment$34 parent;

    MapFragment$34$5(MapFragment$34 parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(View view)
    {
        BluetoothDevice device = (BluetoothDevice)view.getTag();
        Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
        intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 500);
        // The tagged device is stored in devicesById under key 255, the same number passed as the
        // request code below, which keeps it apart from the 204 entry.
        this.parent.fragment.bluetoothPopup.devicesById.append(255, device);
        this.parent.fragment.startActivityForResult(intent, 255);
    }
}
