/*
 * Handles the popup's connect button: it reads the tagged BluetoothDevice and asks the system to
 * make this adapter discoverable for 500 seconds, like the pair handler.
 */
package com.fenlatix.watch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

class GoogleMapFragment$33$5 implements View.OnClickListener
{
  final GoogleMapFragment$33 action;
  
  GoogleMapFragment$33$5(GoogleMapFragment$33 action)
  {
    this.action = action;
  }
  
  public void onClick(View view)
  {
    BluetoothDevice device = (BluetoothDevice)view.getTag();
    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
    intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 500);
    // the device is kept under the request code until the activity result arrives
    this.action.fragment.bluetoothPopup.pendingDevices.append(255, device);
    this.action.fragment.startActivityForResult(intent, 255);
  }
}
