/*
 * Keeps a popup listing Bluetooth devices in two address-keyed groups, connected and unconnected,
 * plus one selected device shown apart from both lists. Callers change the groups with the add,
 * move and remove methods and then call refreshViews, because the row views are rebuilt only
 * there. Each click listener is copied onto views when they are built, so its setter must run
 * before refreshViews or showSelectedDevice. Each connected row sits in a SlideView that reports
 * to this popup, which keeps at most one row slid open at a time.
 */
package com.fenlatix.watch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.adapter.ContextHelper;
import com.fenlatix.watch.view.ProgressTextView;
import com.fenlatix.watch.view.SlideScrollView;
import com.fenlatix.watch.view.SlideView;
import com.fenlatix.watch.view.SlideView.OnSlideListener;

import java.util.Iterator;
import java.util.LinkedHashMap;

class MapFragment$BluetoothPopupWindow extends PopupWindow implements OnSlideListener
{
    final MapFragment fragment;
    private LayoutInflater inflater;
    LinearLayout connectedLayout;
    private LinearLayout unconnectedLayout;
    private View contentView;
    /**
     * Keyed by device address. LinkedHashMap keeps first-insertion order, so rows appear in the
     * order addresses were first added, and re-putting an existing address keeps its position.
     */
    private LinkedHashMap<String, BluetoothDevice> connectedDevices = new LinkedHashMap<String, BluetoothDevice>();
    private LinkedHashMap<String, BluetoothDevice> unconnectedDevices = new LinkedHashMap<String, BluetoothDevice>();
    private TextView scanButton;
    SlideView slideView = null;
    public SparseArray<BluetoothDevice> devicesById = new SparseArray();
    private ProgressTextView progressView;
    private LinearLayout scanLayout;
    private TextView selectedDeviceView;
    private View.OnClickListener deleteClickListener;
    private View.OnClickListener selectedClickListener;
    private View.OnClickListener connectedClickListener;
    private View.OnClickListener unconnectedClickListener;
    /**
     * Row last reported as slid open; onSlideStateChanged shrinks it when another row changes
     * state.
     */
    private SlideView openSlideView;
    SlideScrollView slideScrollView;
    private ContextHelper firstHelper;
    private ContextHelper secondHelper;

    public MapFragment$BluetoothPopupWindow(MapFragment fragment, Context context, int width, int height)
    {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.contentView = this.inflater.inflate(R.layout.popup_bluetooth, null);
        setContentView(this.contentView);
        setWidth(width);
        setHeight(height);
        this.firstHelper = new ContextHelper(context);
        this.secondHelper = new ContextHelper(context);
        this.selectedDeviceView = ((TextView)this.contentView.findViewById(R.id.bt_selected_device));
        this.connectedLayout = ((LinearLayout)this.contentView.findViewById(R.id.bt_connected_list));
        this.unconnectedLayout = ((LinearLayout)this.contentView.findViewById(R.id.bt_unconnected_list));
        this.progressView = ((ProgressTextView)this.contentView.findViewById(R.id.bt_progress));
        this.scanLayout = ((LinearLayout)this.contentView.findViewById(R.id.bt_scan_layout));
        this.slideScrollView = ((SlideScrollView)this.contentView.findViewById(R.id.bt_scroll));
        this.slideScrollView.setOnChildViewTouchListener(new MapFragment$BluetoothPopupWindow$1(this));
        this.scanButton = ((TextView)this.contentView.findViewById(R.id.bt_scan));
        // Asks the parent of the connected list not to intercept touch events, so gestures on the
        // rows are handled by the rows.
        this.connectedLayout.getParent().requestDisallowInterceptTouchEvent(true);
    }

    public ProgressTextView getProgressView()
    {
        return this.progressView;
    }

    public void clearDevices()
    {
        this.connectedDevices.clear();
        this.unconnectedDevices.clear();
    }

    /**
     * The device is tagged on the view for removeSelectedDevice and dropped from both groups, so
     * it is not listed twice; the lists change only at the next refreshViews.
     */
    public void showSelectedDevice(BluetoothDevice device)
    {
        this.selectedDeviceView.setText(device.getName());
        this.selectedDeviceView.setVisibility(View.VISIBLE);
        this.selectedDeviceView.setTag(device);
        this.connectedDevices.remove(device.getAddress());
        this.unconnectedDevices.remove(device.getAddress());
        this.fragment.bluetoothView.setBackgroundResource(R.drawable.bluetooth_on);
        this.selectedDeviceView.setOnClickListener(this.selectedClickListener);
    }

    public void setDeleteListener(View.OnClickListener listener)
    {
        this.deleteClickListener = listener;
    }

    public void setSelectedListener(View.OnClickListener listener)
    {
        this.selectedClickListener = listener;
    }

    public void setConnectedListener(View.OnClickListener listener)
    {
        this.connectedClickListener = listener;
    }

    public void setUnconnectedListener(View.OnClickListener listener)
    {
        this.unconnectedClickListener = listener;
    }

    /**
     * The icon is switched off on every call, even when the address does not match the tagged
     * device; only a match clears the view and puts the device back into the connected group.
     */
    public void removeSelectedDevice(BluetoothDevice device)
    {
        BluetoothDevice selectedDevice = (BluetoothDevice)this.selectedDeviceView.getTag();
        this.fragment.bluetoothView.setBackgroundResource(R.drawable.bluetooth_off);
        if ((selectedDevice == null) || (!device.getAddress().equals(selectedDevice.getAddress())))
            return;
        this.selectedDeviceView.setText("");
        this.selectedDeviceView.setVisibility(View.GONE);
        addConnectedDevice(selectedDevice);
    }

    /**
     * Puts the device without the name check that addUnconnectedDevice applies, replacing any
     * entry with that address.
     */
    public void moveToUnconnected(BluetoothDevice device)
    {
        this.connectedDevices.remove(device.getAddress());
        this.unconnectedDevices.put(device.getAddress(), device);
    }

    public void setScanListener(View.OnClickListener listener)
    {
        // Unlike the other listeners, this one is set on the button at once rather than stored.
        this.scanButton.setOnClickListener(listener);
    }

    public boolean isUnconnected(BluetoothDevice device)
    {
        return this.unconnectedDevices.containsKey(device.getAddress());
    }

    public boolean isConnected(BluetoothDevice device)
    {
        return this.connectedDevices.containsKey(device.getAddress());
    }

    /**
     * A device that is already connected is never listed as unconnected. A known address is
     * replaced only when the name differs.
     */
    public void addUnconnectedDevice(BluetoothDevice device)
    {
        String address = device.getAddress();
        if (isConnected(device))
            return;
        // TextUtils.equals treats two null names as equal, so a null name repeated is skipped,
        // while null then a real name replaces the entry.
        if (isUnconnected(device))
        {
            String knownName = this.unconnectedDevices.get(address).getName();
            if (TextUtils.equals(knownName, device.getName()))
                return;
        }
        this.unconnectedDevices.put(address, device);
    }

    /**
     * Moves an address out of the unconnected group first; an address already connected under the
     * same name is left as it is. Example: "A" is unconnected, so it is removed there and put into
     * connected.
     */
    public void addConnectedDevice(BluetoothDevice device)
    {
        String address = device.getAddress();
        if (isUnconnected(device))
            this.unconnectedDevices.remove(address);
        if (isConnected(device))
        {
            String knownName = this.connectedDevices.get(address).getName();
            if (TextUtils.equals(knownName, device.getName()))
                return;
        }
        this.connectedDevices.put(address, device);
    }

    /**
     * Clears both layouts and inflates a new row for every entry, connected rows first, then
     * unconnected ones.
     */
    public void refreshViews()
    {
        BluetoothDevice unconnectedDevice;
        LinearLayout unconnectedItem;
        TextView unconnectedName;
        this.connectedLayout.removeAllViewsInLayout();
        Iterator connectedIterator = this.connectedDevices.keySet().iterator();
        while (true)
        {
            if (!connectedIterator.hasNext())
            {
                this.unconnectedLayout.removeAllViewsInLayout();
                Iterator unconnectedIterator = this.unconnectedDevices.keySet().iterator();
                while (true)
                {
                    if (!unconnectedIterator.hasNext())
                    {
                        this.contentView.invalidate();
                        return;
                    }
                    unconnectedDevice = this.unconnectedDevices.get(unconnectedIterator.next());
                    unconnectedItem = (LinearLayout)this.inflater.inflate(R.layout.item_bluetooth_device, null);
                    unconnectedName = (TextView)unconnectedItem.findViewById(R.id.bt_device_name);
                    unconnectedName.setText(unconnectedDevice.getName());
                    unconnectedItem.setOnClickListener(this.unconnectedClickListener);
                    unconnectedItem.setTag(unconnectedDevice);
                    unconnectedItem.setBackgroundResource(R.drawable.bluetooth_item_bg);
                    this.unconnectedLayout.addView(unconnectedItem);
                }
            }
            BluetoothDevice connectedDevice = this.connectedDevices.get(connectedIterator.next());
            // The delete holder inside each SlideView is tagged with the device, so the shared
            // delete listener can tell which row was tapped.
            SlideView itemSlideView = new SlideView(this.fragment.activity);
            LinearLayout connectedItem = (LinearLayout)this.inflater.inflate(R.layout.item_bluetooth_device, null);
            TextView connectedName = (TextView)connectedItem.findViewById(R.id.bt_device_name);
            connectedName.setText(connectedDevice.getName());
            connectedItem.setOnClickListener(this.connectedClickListener);
            connectedItem.setTag(connectedDevice);
            connectedItem.setBackgroundResource(R.drawable.bluetooth_item_bg);
            RelativeLayout deleteButton = (RelativeLayout)itemSlideView.findViewById(R.id.holder);
            deleteButton.setTag(connectedDevice);
            itemSlideView.setContentView(connectedItem);
            itemSlideView.setOnSlideListener(this);
            deleteButton.setOnClickListener(this.deleteClickListener);
            // New rows start closed.
            itemSlideView.shrink();
            this.connectedLayout.addView(itemSlideView);
        }
    }

    /**
     * Any state change from another row closes the open one; only SLIDE_STATUS_ON records the new
     * open row.
     */
    @Override
    public void onSlideStateChanged(View view, int state)
    {
        if (this.openSlideView != null && this.openSlideView != view)
            this.openSlideView.shrink();
        if (state == SlideView.SLIDE_STATUS_ON)
            this.openSlideView = (SlideView)view;
    }
}
