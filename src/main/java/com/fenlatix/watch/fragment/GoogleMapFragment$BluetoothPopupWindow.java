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
import com.fenlatix.watch.view.ProgressTextView;
import com.fenlatix.watch.view.SlideScrollView;
import com.fenlatix.watch.view.SlideView;
import com.fenlatix.watch.view.SlideView.OnSlideListener;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Popup that lists nearby Bluetooth devices in two sections, bonded and found, with the device the
 * service is connected to shown on its own above them. Both maps are keyed by address, so a device
 * appears at most once per map and keeps its first insertion order.
 */
class GoogleMapFragment$BluetoothPopupWindow extends PopupWindow implements OnSlideListener
{
    /**
     * The owning map fragment; its bluetooth button and activity are used here.
     */
    final GoogleMapFragment fragment;
    private LayoutInflater inflater;
    LinearLayout itemContainer;
    private LinearLayout foundLayout;
    private View contentView;
    /**
     * A LinkedHashMap keeps rows in first-seen order, and putting a known address again keeps its
     * place.
     */
    private LinkedHashMap<String, BluetoothDevice> bondedDevices = new LinkedHashMap<String, BluetoothDevice>();
    private LinkedHashMap<String, BluetoothDevice> foundDevices = new LinkedHashMap<String, BluetoothDevice>();
    private TextView scanButton;
    SlideView touchedView = null;
    /** The device tapped, under the request code of the discoverable request made for it. */
    SparseArray<BluetoothDevice> pendingDevices = new SparseArray<BluetoothDevice>();
    private ProgressTextView progressView;
    private TextView connectedDeviceView;
    private View.OnClickListener unpairClickListener;
    private View.OnClickListener connectedClickListener;
    private View.OnClickListener pairClickListener;
    private View.OnClickListener connectClickListener;
    private SlideView openSlideView;
    SlideScrollView scrollView;

    public GoogleMapFragment$BluetoothPopupWindow(GoogleMapFragment fragment, Context context, int width, int height)
    {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.contentView = this.inflater.inflate(R.layout.popup_bluetooth, null);
        setContentView(this.contentView);
        setWidth(width);
        setHeight(height);
        this.connectedDeviceView = ((TextView)this.contentView.findViewById(R.id.bt_selected_device));
        this.itemContainer = ((LinearLayout)this.contentView.findViewById(R.id.bt_connected_list));
        this.foundLayout = ((LinearLayout)this.contentView.findViewById(R.id.bt_unconnected_list));
        this.progressView = ((ProgressTextView)this.contentView.findViewById(R.id.bt_progress));
        this.scrollView = ((SlideScrollView)this.contentView.findViewById(R.id.bt_scroll));
        // Touches on the bonded rows go through this listener, so a row can slide open inside the
        // scroll view.
        this.scrollView.setOnChildViewTouchListener(new GoogleMapFragment$BluetoothPopupWindow$1(this));
        this.scanButton = ((TextView)this.contentView.findViewById(R.id.bt_scan));
        this.itemContainer.getParent().requestDisallowInterceptTouchEvent(true);
    }

    public ProgressTextView getProgressView()
    {
        return this.progressView;
    }

    /**
     * This only empties the backing maps. The rows on screen stay until refresh runs.
     */
    public void clearDevices()
    {
        this.bondedDevices.clear();
        this.foundDevices.clear();
    }

    /**
     * The connected device is shown on its own and leaves both lists; the tag holds it, so
     * removeConnectedDevice can compare addresses later.
     */
    public void addConnectedDevice(BluetoothDevice device)
    {
        this.connectedDeviceView.setText(device.getName());
        this.connectedDeviceView.setVisibility(View.VISIBLE);
        this.connectedDeviceView.setTag(device);
        // Removed by address from both maps, so the connected device is never listed twice.
        this.bondedDevices.remove(device.getAddress());
        this.foundDevices.remove(device.getAddress());
        this.fragment.bluetoothButton.setBackgroundResource(R.drawable.bluetooth_on);
        // The listener is read at this point, so setOnScanClickListener must run before
        // addConnectedDevice to reach this row.
        this.connectedDeviceView.setOnClickListener(this.connectedClickListener);
    }

    /** The delete button of a bonded row: unpairs the device. */
    public void setOnUnpairClickListener(View.OnClickListener listener)
    {
        this.unpairClickListener = listener;
    }

    /** The connected device's row: connects to it again. */
    public void setOnScanClickListener(View.OnClickListener listener)
    {
        this.connectedClickListener = listener;
    }

    /** A bonded row. */
    public void setOnPairClickListener(View.OnClickListener listener)
    {
        this.pairClickListener = listener;
    }

    /** A found row. */
    public void setOnConnectClickListener(View.OnClickListener listener)
    {
        this.connectClickListener = listener;
    }

    /** The scan button: scans again. */
    public void setOnCloseClickListener(View.OnClickListener listener)
    {
        this.scanButton.setOnClickListener(listener);
    }

    /**
     * The button shows off however the address compares; the connected row goes back to the
     * bonded list only when it is this device.
     */
    public void removeConnectedDevice(BluetoothDevice device)
    {
        BluetoothDevice connectedDevice = (BluetoothDevice)this.connectedDeviceView.getTag();
        this.fragment.bluetoothButton.setBackgroundResource(R.drawable.bluetooth_off);
        if ((connectedDevice == null) || (!device.getAddress().equals(connectedDevice.getAddress())))
            return;
        this.connectedDeviceView.setText("");
        this.connectedDeviceView.setVisibility(View.GONE);
        // The address left the bonded map on connect, so it comes back as a new key at the end of
        // that list.
        addBondedDevice(connectedDevice);
    }

    /** An unpaired device moves from the bonded list to the found one. */
    public void removeBondedDevice(BluetoothDevice device)
    {
        this.bondedDevices.remove(device.getAddress());
        // Goes last among the found devices unless its address was already there.
        this.foundDevices.put(device.getAddress(), device);
    }

    public boolean containsFound(BluetoothDevice device)
    {
        return this.foundDevices.containsKey(device.getAddress());
    }

    public boolean containsBonded(BluetoothDevice device)
    {
        return this.bondedDevices.containsKey(device.getAddress());
    }

    /**
     * A bonded device is never listed as found. A known address is replaced only when the name
     * differs.
     */
    public void addFoundDevice(BluetoothDevice device)
    {
        String address = device.getAddress();
        if (containsBonded(device))
            return;
        if (containsFound(device))
        {
            String knownName = ((BluetoothDevice)this.foundDevices.get(address)).getName();
            // TextUtils.equals counts two null names as equal, so nameless repeats are dropped
            // too.
            if (TextUtils.equals(knownName, device.getName()))
                return;
        }
        // Replacing a known address keeps its position, so a renamed device does not move in the
        // list.
        this.foundDevices.put(address, device);
    }

    /** A bonded device leaves the found list, so an address never sits in both maps. */
    public void addBondedDevice(BluetoothDevice device)
    {
        String address = device.getAddress();
        // Removed first, so the address is never in both maps at once.
        if (containsFound(device))
            this.foundDevices.remove(address);
        if (containsBonded(device))
        {
            String knownName = ((BluetoothDevice)this.bondedDevices.get(address)).getName();
            if (TextUtils.equals(knownName, device.getName()))
                return;
        }
        this.bondedDevices.put(address, device);
    }

    /**
     * Rebuilds both sections from the maps. Bonded rows are wrapped in a SlideView that shows a
     * delete button tagged with the device; found rows are plain rows. Each row's tag carries its
     * device for the click listeners.
     */
    public void refresh()
    {
        // Every row is rebuilt and the listeners are read now, so a listener set later reaches the
        // rows only on the next refresh.
        this.itemContainer.removeAllViewsInLayout();
        Iterator<String> bondedIterator = this.bondedDevices.keySet().iterator();
        while (bondedIterator.hasNext())
        {
            BluetoothDevice bondedDevice = (BluetoothDevice)this.bondedDevices.get(bondedIterator.next());
            SlideView itemSlideView = new SlideView(this.fragment.activity);
            LinearLayout bondedItem = (LinearLayout)this.inflater.inflate(R.layout.item_bluetooth_device, null);
            TextView bondedName = (TextView)bondedItem.findViewById(R.id.bt_device_name);
            bondedName.setText(bondedDevice.getName());
            bondedItem.setOnClickListener(this.pairClickListener);
            // The tag lets the pair listener get the device from the clicked view.
            bondedItem.setTag(bondedDevice);
            bondedItem.setBackgroundResource(R.drawable.bluetooth_item_bg);
            RelativeLayout deleteButton = (RelativeLayout)itemSlideView.findViewById(R.id.holder);
            // The delete button carries the device as well, so the unpair listener needs no
            // lookup.
            deleteButton.setTag(bondedDevice);
            itemSlideView.setContentView(bondedItem);
            itemSlideView.setOnSlideListener(this);
            deleteButton.setOnClickListener(this.unpairClickListener);
            // New rows start closed.
            itemSlideView.shrink();
            this.itemContainer.addView(itemSlideView);
        }
        this.foundLayout.removeAllViewsInLayout();
        Iterator<String> foundIterator = this.foundDevices.keySet().iterator();
        while (foundIterator.hasNext())
        {
            BluetoothDevice foundDevice = (BluetoothDevice)this.foundDevices.get(foundIterator.next());
            LinearLayout foundItem = (LinearLayout)this.inflater.inflate(R.layout.item_bluetooth_device, null);
            TextView foundName = (TextView)foundItem.findViewById(R.id.bt_device_name);
            foundName.setText(foundDevice.getName());
            foundItem.setOnClickListener(this.connectClickListener);
            foundItem.setTag(foundDevice);
            foundItem.setBackgroundResource(R.drawable.bluetooth_item_bg);
            this.foundLayout.addView(foundItem);
        }
        this.contentView.invalidate();
    }

    /** At most one row is left open: opening a row closes the one open before. */
    @Override
    public void onSlideStateChanged(View view, int state)
    {
        // A state change of any kind on another row closes the remembered one, not only an
        // opening.
        if (this.openSlideView != null && this.openSlideView != view)
            this.openSlideView.shrink();
        // Only this state records the row as open; other states leave the last remembered row in
        // place.
        if (state == 2)
            this.openSlideView = (SlideView)view;
    }
}
