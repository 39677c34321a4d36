/*
 * Handles the unpair button: it removes the bond of the device tagged on the clicked view through
 * BluetoothReflect and stores the returned flag in unpairRequested, which the bond-state receiver
 * later checks.
 */
package com.fenlatix.watch.fragment;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.fenlatix.watch.bluetooth.BluetoothReflect;

class GoogleMapFragment$33$4 implements View.OnClickListener
{
  final GoogleMapFragment$33 action;
  
  GoogleMapFragment$33$4(GoogleMapFragment$33 action)
  {
    this.action = action;
  }
  
  public void onClick(View view)
  {
    BluetoothDevice device = (BluetoothDevice)view.getTag();
    try
    {
      this.action.fragment.unpairRequested = BluetoothReflect.removeBond(BluetoothDevice.class, device);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
