/*
 * Delete handler: removes the bond of the device tagged on the clicked view through the
 * BluetoothReflect helper.
 */
package com.fenlatix.watch.fragment;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.fenlatix.watch.bluetooth.BluetoothReflect;

class MapFragment$34$4 implements View.OnClickListener
{
    final MapFragment$34 parent;

    MapFragment$34$4(MapFragment$34 parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(View view)
    {
        BluetoothDevice device = (BluetoothDevice)view.getTag();
        try
        {
            // The returned flag goes into pairing. MapFragment$7 moves a device to the unconnected
            // list on a later bond change only while pairing is true. On an exception pairing
            // keeps its old value.
            this.parent.fragment.pairing = BluetoothReflect.removeBond(BluetoothDevice.class, device);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
