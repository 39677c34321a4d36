/*
 * Holds a serial number, a result string and a boolean flag as a serializable record. The fields
 * are private behind plain accessors, and toString comes from EntityStringHelper.reflectToString.
 */
package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;

public class SHX520BluetoothControl implements Serializable {
    /**
     * An explicit value keeps serialized instances readable across recompiles as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -173579470208329956L;

    private String Serialnumber;
    private String SHX520BluetoothControlResult;
    /**
     * Defaults to false when unset.
     */
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public String getSHX520BluetoothControlResult() {
        return SHX520BluetoothControlResult;
    }

    public void setSHX520BluetoothControlResult(String shX520BluetoothControlResult) {
        SHX520BluetoothControlResult = shX520BluetoothControlResult;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
