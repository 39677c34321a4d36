/*
 * Turns Bluetooth broadcasts into updates of the status text and of the Bluetooth popup's device
 * lists. It first picks where to write: the fragment's statusView, or the popup's progress view
 * while popupClosed is false. Three groups of checks then run in order. The first handles device
 * events (found, ACL and bond state) in a labelled block. The second handles scan events and
 * BluetoothService connection events. The last handles the adapter's on/off change. Most handlers
 * act only while the popup is open, because they change bluetoothPopup. The unpairRequested flag,
 * set by the unpair button handler, links an unpair click to the bond-state broadcast that follows
 * it.
 */
package com.fenlatix.watch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlatix.watch.R;
import com.fenlatix.watch.bluetooth.BluetoothService;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.view.ProgressTextView;

import java.util.Iterator;

class GoogleMapFragment$6
        extends BroadcastReceiver
{
    final GoogleMapFragment fragment;

    GoogleMapFragment$6(GoogleMapFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent)
    {
        ProgressTextView statusView = this.fragment.statusView;
        String action = intent.getAction();
        // while the popup is open, status messages go to its own progress view
        if (!this.fragment.popupClosed)
        {
            statusView = this.fragment.bluetoothPopup.getProgressView();
        }
        // The labelled block lets the bond-state switch leave all device handling with break
        // deviceEvents, which skips the unpair check; the scan and state checks after the block
        // still run.
        deviceEvents:
        {
            // Every currently bonded device is added to the popup before the found one. The found
            // device is named in the status text only when it is in neither list, so a bonded
            // device, or one already found, adds no message when it is found again.
            if (("android.bluetooth.device.action.FOUND".equals(action)) && (!this.fragment.popupClosed))
            {
                BluetoothDevice foundDevice = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                for (BluetoothDevice bondedDevice : this.fragment.bluetoothAdapter.getBondedDevices())
                {
                    bondedDevice.getAddress().equals(foundDevice.getAddress());
                    this.fragment.bluetoothPopup.addBondedDevice(bondedDevice);
                }
                if ((!this.fragment.bluetoothPopup.containsBonded(foundDevice)) && (!this.fragment.bluetoothPopup.containsFound(foundDevice))) {
                    statusView.showText(context.getResources().getString(R.string.bt_found_device) + foundDevice.getName(), true);
                }
                this.fragment.bluetoothPopup.addFoundDevice(foundDevice);
                this.fragment.bluetoothPopup.refresh();
            }
            else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action))
            {
                // ACL link events are only logged, whether or not the popup is open.
                this.fragment.logger.verbose(this.fragment.tag, "-----ACTION_ACL_CONNECTED----");
            }
            else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action))
            {
                this.fragment.logger.verbose(this.fragment.tag, "-----ACTION_ACL_DISCONNECTED----");
            }
            else if (("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) && (!this.fragment.popupClosed))
            {
                this.fragment.logger.info(this.fragment.tag, "-----ACTION_BOND_STATE_CHANGED----");
                BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                new StringBuilder(String.valueOf(device.getName())).append("\n").append(device.getAddress()).toString();
                // Bond states: 10 none, 11 bonding, 12 bonded. The case for 10 drops through to
                // the unpair check.
                switch (device.getBondState())
                {
                    case 10:
                        break;
                    case 11:
                        this.fragment.logger.debug(this.fragment.tag, "正在配对......");
                        // While bonding is in progress the progress indicator stays on until a
                        // later bond state replaces the text.
                        statusView.setText(R.string.bt_pairing);
                        statusView.showProgress(true);
                        break deviceEvents;
                    case 12:
                        // Once bonded, the device joins the popup's bonded list, and the list is
                        // redrawn.
                        statusView.showText(R.string.bt_paired, false);
                        this.fragment.bluetoothPopup.addBondedDevice(device);
                        this.fragment.bluetoothPopup.refresh();
                        this.fragment.logger.debug(this.fragment.tag, "完成配对");
                        break deviceEvents;
                    default:
                        break deviceEvents;
                }
                this.fragment.logger.debug(this.fragment.tag, "取消配对：" + device.getAddress());
                // The adapter's current bonded set is searched by address to confirm that the
                // device has really left it.
                boolean bonded = false;
                Iterator<BluetoothDevice> iterator = this.fragment.bluetoothAdapter.getBondedDevices().iterator();
                while (iterator.hasNext())
                {
                    if (iterator.next().getAddress().equals(device.getAddress()))
                    {
                        bonded = true;
                        break;
                    }
                }
                // The device is removed from the list only when it is no longer reported as bonded
                // and unpairRequested is set; the flag is then cleared.
                if ((!bonded) && (this.fragment.unpairRequested))
                {
                    statusView.showText(R.string.bt_unpaired, true);
                    this.fragment.bluetoothPopup.removeBondedDevice(device);
                    this.fragment.bluetoothPopup.refresh();
                    this.fragment.unpairRequested = false;
                }
            }
        }
        // The end of a scan is reported only while the popup is open; the start of a scan is
        // reported on whichever view is current.
        if (("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) && (!this.fragment.popupClosed))
        {
            statusView.showText(R.string.bt_scan_finished, false);
        }
        else if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action))
        {
            statusView.setText(R.string.bt_scanning);
            statusView.showProgress(true);
        }
        else if (!"android.bluetooth.device.action.PAIRING_REQUEST".equals(action))
        {
            if ((BluetoothService.ACTION_CONNECTION_STATE.equals(action)) && (!this.fragment.popupClosed))
            {
                // When the extra is missing, state is -1 and falls to the default case, so nothing
                // happens.
                int state = intent.getIntExtra("state", -1);
                BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                // Only state 3 is acted on.
                switch (state)
                {
                    // These are the same steps as for ACTION_CONNECTED below: add the device to
                    // the connected list and redraw, show the connected text, a 3000 ms tip that
                    // names the device, and a toast.
                    case 3:
                        this.fragment.logger.info(this.fragment.tag, "has connected: " + device.getName());
                        this.fragment.bluetoothPopup.addConnectedDevice(device);
                        this.fragment.bluetoothPopup.refresh();
                        statusView.setText(R.string.bt_connected);
                        statusView.showText(R.string.bt_connected, false);
                        statusView.showTip(context.getResources().getString(R.string.bt_connected_to) + device.getName(), 3000L, null, false);
                        ToastUtil.show(context, R.string.bt_connected);
                        break;
                    default:
                        break;
                }
            }
            else if ((BluetoothService.ACTION_CONNECTED.equals(action)) && (!this.fragment.popupClosed))
            {
                BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                this.fragment.logger.info(this.fragment.tag, "has connected: " + device.getName());
                this.fragment.bluetoothPopup.addConnectedDevice(device);
                this.fragment.bluetoothPopup.refresh();
                statusView.setText(R.string.bt_connected);
                statusView.showText(R.string.bt_connected, false);
                statusView.showTip(context.getResources().getString(R.string.bt_connected_to) + device.getName(), 3000L, null, false);
                ToastUtil.show(context, R.string.bt_connected);
            }
            else if ((BluetoothService.ACTION_DISCONNECTING.equals(action)) && (!this.fragment.popupClosed))
            {
                BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                // This shows the disconnected text with true as the second argument, where the
                // DISCONNECTED case passes false.
                statusView.showText(R.string.bt_disconnected, true);
                this.fragment.bluetoothPopup.removeConnectedDevice(device);
                this.fragment.logger.info(this.fragment.tag, "setText disconnect bt name: " + device.getName());
            }
            else if ((BluetoothService.ACTION_DISCONNECTED.equals(action)) && (!this.fragment.popupClosed))
            {
                BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                statusView.showText(R.string.bt_disconnected, false);
                this.fragment.bluetoothPopup.removeConnectedDevice(device);
                this.fragment.bluetoothPopup.refresh();
                this.fragment.logger.info(this.fragment.tag, "setText disconnect bt name: " + device.getName());
            }
        }
        // This check is separate from the chains above, and it reads the adapter's current state
        // instead of a broadcast extra.
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action))
        {
            this.fragment.logger.info(this.fragment.tag, "-----ACTION_STATE_CHANGED----");
            // 10 is STATE_OFF. With the popup open, all listed devices are cleared; otherwise a
            // 2000 ms tip appears on the fragment's view.
            if (this.fragment.bluetoothAdapter.getState() == 10)
            {
                if (!this.fragment.popupClosed)
                {
                    statusView.showText(R.string.bt_turned_off, false);
                    this.fragment.bluetoothPopup.clearDevices();
                    this.fragment.bluetoothPopup.refresh();
                }
                else
                {
                    statusView.showTip(R.string.bt_turned_off, 2000L, null, true);
                }
            }
            else if (this.fragment.bluetoothAdapter.getState() == 12)
            {
                if (!this.fragment.popupClosed)
                {
                    statusView.showText(R.string.bt_turned_on, false);
                    this.fragment.bluetoothAdapter.startDiscovery();
                }
                else
                {
                    statusView.showTip(R.string.bt_turned_on, 2000L, null, true);
                }
            }
        }
    }
}
