/*
 * Holds a serial number, an entry time and a result string as a serializable record, with private
 * fields, plain accessors and a toString from EntityStringHelper.reflectToString.
 */
package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;
import java.util.Date;

public class SHX520UpdateEnterCampusTime implements Serializable {
    private static final long serialVersionUID = -5118091397927091965L;

    /**
     * The field and its accessors are spelled Serialnumer, so reflection or name-based mapping
     * sees that name, not Serialnumber.
     */
    private String Serialnumer;
    private Date EnterTime;
    private String SHX520UpdateEnterCampusTimeResult;

    public String getSerialnumer() {
        return Serialnumer;
    }

    public void setSerialnumer(String serialnumer) {
        Serialnumer = serialnumer;
    }

    public Date getEnterTime() {
        return EnterTime;
    }

    /**
     * Keeps the caller's Date object itself, so later changes to that Date show up here.
     */
    public void setEnterTime(Date enterTime) {
        EnterTime = enterTime;
    }

    public String getSHX520UpdateEnterCampusTimeResult() {
        return SHX520UpdateEnterCampusTimeResult;
    }

    public void setSHX520UpdateEnterCampusTimeResult(
            String sHX520UpdateEnterCampusTimeResult) {
        SHX520UpdateEnterCampusTimeResult = sHX520UpdateEnterCampusTimeResult;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
