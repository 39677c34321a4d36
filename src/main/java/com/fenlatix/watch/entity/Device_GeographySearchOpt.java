package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;

/**
 * Search conditions of the fence list (SearchDevice_Geography), posted as the form field "opt".
 */
public class Device_GeographySearchOpt implements Serializable {
    /**
     * Changing this makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = -2147790470136548263L;

    /**
     * Null searches without a serial number.
     */
    private String Serialnumber;
    /**
     * 1-based.
     */
    private int PageIndex;
    private int PageSize;               //每页条数

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    /**
     * Set before sending: a new instance holds 0, outside the 1-based range.
     */
    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    /**
     * Not checked here; the value is sent as set.
     */
    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
