package com.fenlatix.watch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

/**
 * Click handler like the pair one, but it stores the device under request code 255 for a connect.
 */
class GoogleMapFragment$33$5 implements View.OnClickListener
{
  final GoogleMapFragment$33 action;
  
  GoogleMapFragment$33$5(GoogleMapFragment$33 paramAction)
  {
    this.action = paramAction;
  }
  
  public void onClick(View paramView)
  {
    BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramView.getTag();
    Intent localIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
    localIntent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 500);
    // the device is kept under the request code until the activity result arrives
    this.action.fragment.bluetoothPopup.pendingDevices.append(255, localBluetoothDevice);
    this.action.fragment.startActivityForResult(localIntent, 255);
  }
}
