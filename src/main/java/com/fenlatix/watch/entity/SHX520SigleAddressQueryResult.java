/*
 * Pairs an int online state with a LastLocation as a serializable result, with plain accessors and
 * no toString override.
 */
package com.fenlatix.watch.entity;

import java.io.Serializable;

public class SHX520SigleAddressQueryResult implements Serializable {
    private static final long serialVersionUID = -2656453831956652089L;

    /**
     * Starts at -1, not 0, so an unset state can be told apart from an explicit 0.
     */
    private int DeviceOnlineState = -1;
    private LastLocation Location;

    public int getDeviceOnlineState() {
        return DeviceOnlineState;
    }

    public void setDeviceOnlineState(int deviceOnlineState) {
        DeviceOnlineState = deviceOnlineState;
    }

    public LastLocation getLocation() {
        return Location;
    }

    public void setLocation(LastLocation location) {
        Location = location;
    }

}
