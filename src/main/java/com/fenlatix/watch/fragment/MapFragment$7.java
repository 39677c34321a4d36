/*
 * Keeps the Bluetooth popup and progress text in step with system Bluetooth broadcasts and with
 * the actions sent by BluetoothService. Each intent passes three checks in order: device events,
 * then discovery and service-connection events, then adapter on/off changes. Branches that touch
 * bluetoothPopup run only while detached is false. While detached, only logging, the scanning text
 * and the on/off tips run. The pairing flag set by MapFragment$34$4 decides whether an unbond
 * moves a device to the unconnected list.
 */
package com.fenlatix.watch.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlatix.watch.R;
import com.fenlatix.watch.bluetooth.BluetoothService;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.view.ProgressTextView;

import java.util.Iterator;

class MapFragment$7 extends BroadcastReceiver
{
    final MapFragment fragment;

    MapFragment$7(MapFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Messages go to the fragment's own progress view by default. While attached they go to
        // the popup's view instead. Every popup access below is guarded by detached.
        ProgressTextView progressView = this.fragment.progressText;
        String action = intent.getAction();
        if (!this.fragment.detached)
            progressView = this.fragment.bluetoothPopup.getProgressView();
        // The labelled block lets the BONDING, BONDED and default cases skip the unbond handling.
        // Control still continues to the discovery and state checks that follow.
        deviceActions:
        {
            if (("android.bluetooth.device.action.FOUND".equals(action)) && (!this.fragment.detached))
            {
                BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                // On each FOUND broadcast every bonded device is passed to addConnectedDevice, not
                // only the device just found.
                for (BluetoothDevice bondedDevice : this.fragment.bluetoothAdapter.getBondedDevices())
                {
                    // the comparison result is not used: every bonded device is listed
                    bondedDevice.getAddress().equals(device.getAddress());
                    this.fragment.bluetoothPopup.addConnectedDevice(bondedDevice);
                }
                // The found message appears only when the popup lists the device as neither
                // unconnected nor connected. addUnconnectedDevice and the refresh run either way.
                if ((!this.fragment.bluetoothPopup.isUnconnected(device)) && (!this.fragment.bluetoothPopup.isConnected(device)))
                    progressView.showText(context.getResources().getString(R.string.bt_found_device) + device.getName(), true);
                this.fragment.bluetoothPopup.addUnconnectedDevice(device);
                this.fragment.bluetoothPopup.refreshViews();
            }
            else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action))
            {
                // ACL link changes are only logged, whether the fragment is attached or not.
                this.fragment.logger.debug(this.fragment.logTag, "-----ACTION_ACL_CONNECTED----");
            }
            else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action))
            {
                this.fragment.logger.debug(this.fragment.logTag, "-----ACTION_ACL_DISCONNECTED----");
            }
            else if (("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) && (!this.fragment.detached))
            {
                // Bond changes are handled only while attached, since every branch below updates
                // the popup.
                this.fragment.logger.info(this.fragment.logTag, "-----ACTION_BOND_STATE_CHANGED----");
                BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                new StringBuilder(String.valueOf(device.getName())).append("\n").append(device.getAddress()).toString();
                // 10, 11 and 12 are BOND_NONE, BOND_BONDING and BOND_BONDED. Only NONE reaches the
                // check after the switch.
                switch (device.getBondState())
                {
                case BluetoothDevice.BOND_NONE:
                    break;
                case BluetoothDevice.BOND_BONDING:
                    this.fragment.logger.warn(this.fragment.logTag, "正在配对......");
                    // While bonding, the pairing text is shown with its progress indicator.
                    progressView.setText(R.string.bt_pairing);
                    progressView.showProgress(true);
                    break deviceActions;
                case BluetoothDevice.BOND_BONDED:
                    // A completed bond adds the device to the connected list and refreshes the
                    // popup.
                    progressView.showText(R.string.bt_paired, false);
                    this.fragment.bluetoothPopup.addConnectedDevice(device);
                    this.fragment.bluetoothPopup.refreshViews();
                    this.fragment.logger.warn(this.fragment.logTag, "完成配对");
                    break deviceActions;
                default:
                    break deviceActions;
                }
                // Checks whether the device is still among the adapter's bonded devices. It moves
                // to unconnected only when it is not, and only if this fragment started the unbond,
                // as shown by pairing.
                this.fragment.logger.warn(this.fragment.logTag, "取消配对：" + device.getAddress());
                boolean bonded = false;
                Iterator<BluetoothDevice> bondedIterator = this.fragment.bluetoothAdapter.getBondedDevices().iterator();
                while (bondedIterator.hasNext())
                {
                    if (bondedIterator.next().getAddress().equals(device.getAddress()))
                    {
                        bonded = true;
                        break;
                    }
                }
                if ((!bonded) && (this.fragment.pairing))
                {
                    progressView.showText(R.string.bt_unpaired, true);
                    this.fragment.bluetoothPopup.moveToUnconnected(device);
                    this.fragment.bluetoothPopup.refreshViews();
                    // pairing is cleared, so a later unbond started elsewhere is not treated as
                    // this fragment's.
                    this.fragment.pairing = false;
                }
            }
        }
        // Discovery finished is shown only while attached. Discovery started has no detached
        // check, so its scanning text goes to progressText while detached.
        if (("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) && (!this.fragment.detached))
        {
            progressView.showText(R.string.bt_scan_finished, false);
        }
        else if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action))
        {
            progressView.setText(R.string.bt_scanning);
            progressView.showProgress(true);
        }
        else if (!"android.bluetooth.device.action.PAIRING_REQUEST".equals(action))
        {
            // This chain runs only for actions other than the two discovery ones and
            // PAIRING_REQUEST, which this receiver ignores.
            if ((BluetoothService.ACTION_CONNECTION_STATE.equals(action)) && (!this.fragment.detached))
            {
                // A missing state extra reads as -1. Only STATE_CONNECTED acts, and every other
                // state is ignored.
                int state = intent.getIntExtra("state", -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                switch (state)
                {
                case BluetoothService.STATE_CONNECTED:
                    this.fragment.logger.info(this.fragment.logTag, "has connected: " + device.getName());
                    // The connected device becomes the popup's selected one.
                    this.fragment.bluetoothPopup.showSelectedDevice(device);
                    this.fragment.bluetoothPopup.refreshViews();
                    // The connected text is set and shown. Then come a tip naming the device, with
                    // 3000 as its time argument, and a toast.
                    progressView.setText(R.string.bt_connected);
                    progressView.showText(R.string.bt_connected, false);
                    progressView.showTip(context.getResources().getString(R.string.bt_connected_to) + device.getName(), 3000L, null, false);
                    ToastUtil.show(context, R.string.bt_connected);
                    break;
                default:
                    break;
                }
            }
            else if ((BluetoothService.ACTION_CONNECTED.equals(action)) && (!this.fragment.detached))
            {
                // ACTION_CONNECTED gets the same handling as STATE_CONNECTED above, with no state
                // value to check.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                this.fragment.logger.info(this.fragment.logTag, "has connected: " + device.getName());
                this.fragment.bluetoothPopup.showSelectedDevice(device);
                this.fragment.bluetoothPopup.refreshViews();
                progressView.setText(R.string.bt_connected);
                progressView.showText(R.string.bt_connected, false);
                progressView.showTip(context.getResources().getString(R.string.bt_connected_to) + device.getName(), 3000L, null, false);
                ToastUtil.show(context, R.string.bt_connected);
            }
            else if ((BluetoothService.ACTION_DISCONNECTING.equals(action)) && (!this.fragment.detached))
            {
                // While disconnecting, the text is shown with true as its flag and the device
                // leaves the selection without a refresh. ACTION_DISCONNECTED below shows it with
                // false and refreshes the views.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                progressView.showText(R.string.bt_disconnected, true);
                this.fragment.bluetoothPopup.removeSelectedDevice(device);
                this.fragment.logger.info(this.fragment.logTag, "setText disconnect bt name: " + device.getName());
            }
            else if ((BluetoothService.ACTION_DISCONNECTED.equals(action)) && (!this.fragment.detached))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                progressView.showText(R.string.bt_disconnected, false);
                this.fragment.bluetoothPopup.removeSelectedDevice(device);
                this.fragment.bluetoothPopup.refreshViews();
                this.fragment.logger.info(this.fragment.logTag, "setText disconnect bt name: " + device.getName());
            }
        }
        // This check runs for every action, whatever the chains above did.
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action))
        {
            this.fragment.logger.info(this.fragment.logTag, "-----ACTION_STATE_CHANGED----");
            // The state is read from the adapter itself, not from the broadcast extras.
            // Intermediate turning-on or turning-off states therefore match neither branch.
            if (this.fragment.bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)
            {
                if (!this.fragment.detached)
                {
                    progressView.showText(R.string.bt_turned_off, false);
                    // When the adapter turns off while attached, all listed devices are cleared
                    // from the popup.
                    this.fragment.bluetoothPopup.clearDevices();
                    this.fragment.bluetoothPopup.refreshViews();
                }
                else
                {
                    // While detached, only a tip with 2000 as its time argument is shown on
                    // progressText.
                    progressView.showTip(R.string.bt_turned_off, 2000L, null, true);
                }
            }
            else if (this.fragment.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
            {
                if (!this.fragment.detached)
                {
                    progressView.showText(R.string.bt_turned_on, false);
                    // When the adapter turns on while attached, a new scan starts at once.
                    this.fragment.bluetoothAdapter.startDiscovery();
                }
                else
                {
                    progressView.showTip(R.string.bt_turned_on, 2000L, null, true);
                }
            }
        }
    }
}
