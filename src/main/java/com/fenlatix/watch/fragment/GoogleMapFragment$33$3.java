/*
 * Handles the Bluetooth popup's pair button: it reads the BluetoothDevice stored as the clicked
 * view's tag and asks the system to make this adapter discoverable, with request code 204.
 */
package com.fenlatix.watch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

class GoogleMapFragment$33$3 implements View.OnClickListener
{
  final GoogleMapFragment$33 action;
  
  GoogleMapFragment$33$3(GoogleMapFragment$33 action)
  {
    this.action = action;
  }
  
  public void onClick(View view)
  {
    BluetoothDevice device = (BluetoothDevice)view.getTag();
    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
    // The duration extra is given in seconds, so the request asks for 500 seconds of
    // discoverability.
    intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 500);
    // the device is kept under the request code until the activity result arrives
    this.action.fragment.bluetoothPopup.pendingDevices.append(204, device);
    this.action.fragment.startActivityForResult(intent, 204);
  }
}
