/*
 * Holds a serial number, a leave time and a result string as a serializable record with plain
 * accessors. It has no toString override, so it prints with Object's default.
 */
package com.fenlatix.watch.entity;

import java.io.Serializable;
import java.util.Date;

public class SHX520UpdateLeaveCampusTime implements Serializable {
    private static final long serialVersionUID = 8155484210210896414L;

    /**
     * Spelled Serialnumer, and reflection or name-based mapping sees that spelling.
     */
    private String Serialnumer;
    private Date LeaveTime;
    private String SHX520UpdateLeaveCampusTimeResult;

    public String getSerialnumer() {
        return Serialnumer;
    }

    public void setSerialnumer(String serialnumer) {
        Serialnumer = serialnumer;
    }

    public Date getLeaveTime() {
        return LeaveTime;
    }

    /**
     * Keeps the caller's Date reference, so changing that Date afterward changes this record.
     */
    public void setLeaveTime(Date leaveTime) {
        LeaveTime = leaveTime;
    }

    public String getSHX520UpdateLeaveCampusTimeResult() {
        return SHX520UpdateLeaveCampusTimeResult;
    }

    public void setSHX520UpdateLeaveCampusTimeResult(
            String sHX520UpdateLeaveCampusTimeResult) {
        SHX520UpdateLeaveCampusTimeResult = sHX520UpdateLeaveCampusTimeResult;
    }

}
