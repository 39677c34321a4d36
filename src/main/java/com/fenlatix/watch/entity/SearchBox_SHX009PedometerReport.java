package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * Search conditions of the pedometer report (GetSHX009PedometerReport), sent as the field
 * "entity": the reports of HourCount hours from StartTime.
 */
public class SearchBox_SHX009PedometerReport implements Serializable {
    /**
     * Kept fixed so instances serialized before still read back.
     */
    private static final long serialVersionUID = -5562839415046297011L;

    private String Serialnumber;        //设备序号
    private Date StartTime;             //开始时间
    /**
     * 24 for a day, 168 for a week, 720 for a month.
     */
    private int HourCount;

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getStartTime() {
        return StartTime;
    }

    public void setStartTime(Date startTime) {
        // Keeps the caller's Date, so changing that Date afterwards changes this search too.
        StartTime = startTime;
    }

    public int getHourCount() {
        return HourCount;
    }

    public void setHourCount(int hourCount) {
        // The span is 24 times the days: 7 days give 168, 30 days give 720.
        HourCount = hourCount;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
