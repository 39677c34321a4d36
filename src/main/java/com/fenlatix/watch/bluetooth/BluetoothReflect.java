package com.fenlatix.watch.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/** BluetoothDevice calls that the public API hides, made by reflection. */
public class BluetoothReflect {
    /** Removes the pairing with device (btClass is BluetoothDevice.class); true when it started. */
    public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method removeBond = btClass.getMethod("removeBond");
        return (Boolean) removeBond.invoke(device);
    }
}
