package com.fenlatix.watch.entity;

/**
 * One page of the user's watches with their positions, as returned by the device list/search.
 */
public class MobileDevicAndLocationSet extends EasyUIDataGrid<MobileDevicAndLocation> {
    /**
     * Unlike an EasyUIDataGrid<T> instance, this class records its row type at runtime through its
     * generic superclass.
     */
    private static final long serialVersionUID = 5379310964728153102L;
}
