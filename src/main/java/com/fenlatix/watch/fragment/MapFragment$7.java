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

/**
 * One receiver for adapter, device and service Bluetooth broadcasts. It updates the popup while
 * the fragment is attached.
 */
class MapFragment$7 extends BroadcastReceiver
{
    final MapFragment fragment;

    MapFragment$7(MapFragment paramMapFragment)
    {
        this.fragment = paramMapFragment;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
        // Messages go to the fragment's own progress view by default. While attached they go to
        // the popup's view instead. Every popup access below is guarded by detached.
        ProgressTextView localProgressTextView1 = this.fragment.progressText;
        String str = paramIntent.getAction();
        if (!this.fragment.detached)
            localProgressTextView1 = this.fragment.bluetoothPopup.getProgressView();
        // The labelled block lets the BONDING, BONDED and default cases skip the unbond handling.
        // Control still continues to the discovery and state checks that follow.
        deviceActions:
        {
            if (("android.bluetooth.device.action.FOUND".equals(str)) && (!this.fragment.detached))
            {
                BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                // Every bonded device is added on each FOUND broadcast. The add method must
                // therefore tolerate devices it already holds.
                for (BluetoothDevice localBondedDevice : this.fragment.bluetoothAdapter.getBondedDevices())
                {
                    // the comparison result is not used: every bonded device is listed
                    localBondedDevice.getAddress().equals(localBluetoothDevice.getAddress());
                    this.fragment.bluetoothPopup.addConnectedDevice(localBondedDevice);
                }
                // "Found" is announced only for a device that is in neither list, so repeated
                // FOUND broadcasts for one device stay quiet.
                if ((!this.fragment.bluetoothPopup.isUnconnected(localBluetoothDevice)) && (!this.fragment.bluetoothPopup.isConnected(localBluetoothDevice)))
                    localProgressTextView1.showText(new StringBuilder(String.valueOf(paramContext.getResources().getString(R.string.bt_found_device))).append(localBluetoothDevice.getName()).toString(), true);
                this.fragment.bluetoothPopup.addUnconnectedDevice(localBluetoothDevice);
                this.fragment.bluetoothPopup.refreshViews();
            }
            else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(str))
            {
                this.fragment.logger.debug(this.fragment.logTag, "-----ACTION_ACL_CONNECTED----");
            }
            else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(str))
            {
                this.fragment.logger.debug(this.fragment.logTag, "-----ACTION_ACL_DISCONNECTED----");
            }
            else if (("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(str)) && (!this.fragment.detached))
            {
                this.fragment.logger.info(this.fragment.logTag, "-----ACTION_BOND_STATE_CHANGED----");
                BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                new StringBuilder(String.valueOf(localBluetoothDevice.getName())).append("\n").append(localBluetoothDevice.getAddress()).toString();
                // 10, 11 and 12 are BOND_NONE, BOND_BONDING and BOND_BONDED. Only NONE reaches the
                // check after the switch.
                switch (localBluetoothDevice.getBondState())
                {
                case 10:
                    break;
                case 11:
                    this.fragment.logger.warn(this.fragment.logTag, "正在配对......");
                    localProgressTextView1.setText(R.string.bt_pairing);
                    localProgressTextView1.showProgress(true);
                    break deviceActions;
                case 12:
                    localProgressTextView1.showText(R.string.bt_paired, false);
                    this.fragment.bluetoothPopup.addConnectedDevice(localBluetoothDevice);
                    this.fragment.bluetoothPopup.refreshViews();
                    this.fragment.logger.warn(this.fragment.logTag, "完成配对");
                    break deviceActions;
                default:
                    break deviceActions;
                }
                // Checks whether the device is still among the adapter's bonded devices. It moves
                // to unconnected only when it is not, and only if this fragment started the unbond,
                // as shown by pairing.
                this.fragment.logger.warn(this.fragment.logTag, "取消配对：" + localBluetoothDevice.getAddress());
                boolean bonded = false;
                Iterator<BluetoothDevice> localIterator = this.fragment.bluetoothAdapter.getBondedDevices().iterator();
                while (localIterator.hasNext())
                {
                    if (localIterator.next().getAddress().equals(localBluetoothDevice.getAddress()))
                    {
                        bonded = true;
                        break;
                    }
                }
                if ((!bonded) && (this.fragment.pairing))
                {
                    localProgressTextView1.showText(R.string.bt_unpaired, true);
                    this.fragment.bluetoothPopup.moveToUnconnected(localBluetoothDevice);
                    this.fragment.bluetoothPopup.refreshViews();
                    // pairing is cleared so a later bond change does not repeat the move.
                    this.fragment.pairing = false;
                }
            }
        }
        // This chain runs after the block above, so one broadcast can match only one action here.
        // PAIRING_REQUEST is deliberately left with no handling.
        if (("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(str)) && (!this.fragment.detached))
        {
            localProgressTextView1.showText(R.string.bt_scan_finished, false);
        }
        else if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(str))
        {
            localProgressTextView1.setText(R.string.bt_scanning);
            localProgressTextView1.showProgress(true);
        }
        else if (!"android.bluetooth.device.action.PAIRING_REQUEST".equals(str))
        {
            if ((BluetoothService.ACTION_CONNECTION_STATE.equals(str)) && (!this.fragment.detached))
            {
                // A missing state extra reads as -1 and falls to default. Only 3 triggers the
                // connected display.
                int state = paramIntent.getIntExtra("state", -1);
                BluetoothDevice localBluetoothDevice2 = (BluetoothDevice)paramIntent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                switch (state)
                {
                case 3:
                    this.fragment.logger.info(this.fragment.logTag, "has connected: " + localBluetoothDevice2.getName());
                    this.fragment.bluetoothPopup.showSelectedDevice(localBluetoothDevice2);
                    this.fragment.bluetoothPopup.refreshViews();
                    localProgressTextView1.setText(R.string.bt_connected);
                    localProgressTextView1.showText(R.string.bt_connected, false);
                    // The connected message shows at once. A device-name line follows 3 seconds
                    // later.
                    localProgressTextView1.showTip(new StringBuilder(String.valueOf(paramContext.getResources().getString(R.string.bt_connected_to))).append(localBluetoothDevice2.getName()).toString(), 3000L, null, false);
                    ToastUtil.show(paramContext, R.string.bt_connected);
                    break;
                default:
                    break;
                }
            }
            else if ((BluetoothService.ACTION_CONNECTED.equals(str)) && (!this.fragment.detached))
            {
                BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                this.fragment.logger.info(this.fragment.logTag, "has connected: " + localBluetoothDevice.getName());
                this.fragment.bluetoothPopup.showSelectedDevice(localBluetoothDevice);
                this.fragment.bluetoothPopup.refreshViews();
                localProgressTextView1.setText(R.string.bt_connected);
                localProgressTextView1.showText(R.string.bt_connected, false);
                localProgressTextView1.showTip(new StringBuilder(String.valueOf(paramContext.getResources().getString(R.string.bt_connected_to))).append(localBluetoothDevice.getName()).toString(), 3000L, null, false);
                ToastUtil.show(paramContext, R.string.bt_connected);
            }
            else if ((BluetoothService.ACTION_DISCONNECTING.equals(str)) && (!this.fragment.detached))
            {
                BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                // The popup list is not refreshed while disconnecting. It is refreshed once the
                // disconnect completes.
                localProgressTextView1.showText(R.string.bt_disconnected, true);
                this.fragment.bluetoothPopup.removeSelectedDevice(localBluetoothDevice);
                this.fragment.logger.info(this.fragment.logTag, "setText disconnect bt name: " + localBluetoothDevice.getName());
            }
            else if ((BluetoothService.ACTION_DISCONNECTED.equals(str)) && (!this.fragment.detached))
            {
                BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                localProgressTextView1.showText(R.string.bt_disconnected, false);
                this.fragment.bluetoothPopup.removeSelectedDevice(localBluetoothDevice);
                this.fragment.bluetoothPopup.refreshViews();
                this.fragment.logger.info(this.fragment.logTag, "setText disconnect bt name: " + localBluetoothDevice.getName());
            }
        }
        // Checked independently of both chains above. 10 is STATE_OFF and 12 is STATE_ON.
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(str))
        {
            this.fragment.logger.info(this.fragment.logTag, "-----ACTION_STATE_CHANGED----");
            if (this.fragment.bluetoothAdapter.getState() == 10)
            {
                if (!this.fragment.detached)
                {
                    localProgressTextView1.showText(R.string.bt_turned_off, false);
                    this.fragment.bluetoothPopup.clearDevices();
                    this.fragment.bluetoothPopup.refreshViews();
                }
                else
                {
                    // While detached there is no popup to update, so only a 2 second delayed
                    // message is shown.
                    localProgressTextView1.showTip(R.string.bt_turned_off, 2000L, null, true);
                }
            }
            else if (this.fragment.bluetoothAdapter.getState() == 12)
            {
                if (!this.fragment.detached)
                {
                    localProgressTextView1.showText(R.string.bt_turned_on, false);
                    // Turning the adapter on while the popup is shown starts a scan right away.
                    this.fragment.bluetoothAdapter.startDiscovery();
                }
                else
                {
                    localProgressTextView1.showTip(R.string.bt_turned_on, 2000L, null, true);
                }
            }
        }
    }
}
