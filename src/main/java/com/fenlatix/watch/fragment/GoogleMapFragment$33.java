/*
 * Makes the API call that must succeed before the Bluetooth popup opens, sending the current
 * device's serial number with Flag set to true. Any non-null string reply counts as success. On
 * success it turns the phone's Bluetooth adapter on if needed and builds the popup with its five
 * button handlers. It then shows the popup over the Bluetooth button and starts a fresh device
 * scan. The popup is built once and reused on later calls.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;

class GoogleMapFragment$33 extends ApiAction
{
  GoogleMapFragment fragment;
  
  /**
   * Only null is rejected; the content of the reply is never inspected.
   */
  public boolean checkResponse(String result)
  {
    return result != null;
  }
  
  public boolean isSuccessed(Object result)
  {
    return checkResponse((String)result);
  }
  
  public Object request(int api)
  {
    return requestApi(api);
  }
  
  public String requestApi(int api)
  {
    HashMap args = new HashMap();
    args.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
    args.put("Flag", true);
    return this.fragment.apiClient.request(Api.getApi(api), args, String.class, this.fragment.activity);
  }
  
  public void response(ReturnValue result)
  {
    if (result.isSuccess)
    {
      // enable() is tried only when the adapter is off; if it returns false, a toast is shown and
      // the popup is not opened.
      if ((!this.fragment.bluetoothAdapter.isEnabled()) && (!this.fragment.bluetoothAdapter.enable())) {
        ToastUtil.show(this.fragment.activity, "蓝牙启动失败!");
        return;
      }
    }
    else {
      return;
    }
    // The popup and its listeners are created on the first successful response only; later
    // responses show the same window again.
    if (this.fragment.bluetoothPopup == null)
    {
      this.fragment.bluetoothPopup = new GoogleMapFragment$BluetoothPopupWindow(this.fragment, this.fragment.activity, -1, -1);
      this.fragment.bluetoothPopup.setOnScanClickListener(new GoogleMapFragment$33$1(this));
      this.fragment.bluetoothPopup.setOnCloseClickListener(new GoogleMapFragment$33$2(this));
      this.fragment.bluetoothPopup.setOnPairClickListener(new GoogleMapFragment$33$3(this));
      this.fragment.bluetoothPopup.setOnUnpairClickListener(new GoogleMapFragment$33$4(this));
      this.fragment.bluetoothPopup.setOnConnectClickListener(new GoogleMapFragment$33$5(this));
      this.fragment.bluetoothPopup.setFocusable(true);
      this.fragment.bluetoothPopup.setOutsideTouchable(true);
      this.fragment.bluetoothPopup.setBackgroundDrawable(this.fragment.activity.getResources().getDrawable(R.drawable.bluetooth_popup_bg));
    }
    // Gravity 17 is CENTER, so the popup is centred in the window that holds bluetoothButton, with
    // no offset.
    this.fragment.bluetoothPopup.showAtLocation(this.fragment.bluetoothButton, 17, 0, 0);
    // Any scan already running is cancelled first so that startDiscovery begins a new scan.
    if (this.fragment.bluetoothAdapter.isDiscovering()) {
      this.fragment.bluetoothAdapter.cancelDiscovery();
    }
    this.fragment.bluetoothAdapter.startDiscovery();
  }
}
