package com.fenlatix.watch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

/**
 * Click handler for a popup item whose tag holds the BluetoothDevice; it asks the user to make
 * this adapter discoverable for 500 seconds.
 */
class GoogleMapFragment$33$3 implements View.OnClickListener
{
  final GoogleMapFragment$33 action;
  
  GoogleMapFragment$33$3(GoogleMapFragment$33 paramAction)
  {
    this.action = paramAction;
  }
  
  public void onClick(View paramView)
  {
    BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramView.getTag();
    Intent localIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
    localIntent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 500);
    // the device is kept under the request code until the activity result arrives
    this.action.fragment.bluetoothPopup.pendingDevices.append(204, localBluetoothDevice);
    this.action.fragment.startActivityForResult(localIntent, 204);
  }
}
