package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;

/**
 * Search conditions of the device list, sent to the server as one JSON object.
 */
public class DeviceSearchOpt implements Serializable {
    /**
     * Changing this makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 3380624216470219871L;

    private String LoginName;           //登录名
    /**
     * Whether devices of sub-accounts are included.
     */
    private boolean IncludLow;
    /**
     * 1-based.
     */
    private int PageIndex;
    private int PageSize;               //每页条数

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public boolean isIncludLow() {
        return IncludLow;
    }

    /**
     * false, the default, leaves devices of sub-accounts out.
     */
    public void setIncludLow(boolean includLow) {
        IncludLow = includLow;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    /**
     * Set before sending: a new instance holds 0, which lies outside the 1-based range.
     */
    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
