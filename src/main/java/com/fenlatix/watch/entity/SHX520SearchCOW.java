package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;

/**
 * Search conditions of the attendance records (SHX520SearchCOW), posted as the form field "opt".
 */
public class SHX520SearchCOW implements Serializable {
    /**
     * Kept fixed so instances serialized before still read back; change it only together with the
     * field layout.
     */
    private static final long serialVersionUID = 6935407254870733616L;

    private String Serialnumber;        //设备序号
    private int PageSize;               //每页条数
    /**
     * 1-based.
     */
    private int PageIndex;
    /**
     * Month as Date.getMonth() gives it: 0 is January.
     */
    private int Month;
    /**
     * The year as Date.getYear() gives it (years since 1900); the server names this key DeptId.
     */
    private int DeptId;

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        // Page 1 is the first; with PageSize 10, index 3 covers records 21 to 30.
        PageIndex = pageIndex;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        // Expects the 0-based month, so December is passed as 11.
        Month = month;
    }

    public int getDeptId() {
        return DeptId;
    }

    public void setDeptId(int deptId) {
        DeptId = deptId;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
