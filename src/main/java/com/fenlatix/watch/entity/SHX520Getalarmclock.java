/*
 * Holds a serial number, an identifier and a list of alarm entries, and each entry carries the
 * ints H, S, Index and Mode. Both classes declare explicit serialVersionUIDs. The nested entry
 * delegates toString to EntityStringHelper.reflectToString, while the outer class keeps Object's
 * default toString.
 */
package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;
import java.util.List;

public class SHX520Getalarmclock implements Serializable {
    private static final long serialVersionUID = -3092624301992742408L;

    private String Serialnumber;
    private String _id;
    /**
     * The setter keeps the caller's list reference and the getter returns the same one, so changes
     * made through either side show in both; null is accepted unchanged.
     */
    private List<SHX520GetAlarmClockEntity> SHX520GetAlarmClockEntity;

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<SHX520GetAlarmClockEntity> getSHX520GetAlarmClockEntity() {
        return SHX520GetAlarmClockEntity;
    }

    public void setSHX520GetAlarmClockEntity(
            List<SHX520GetAlarmClockEntity> sHX520GetAlarmClockEntity) {
        SHX520GetAlarmClockEntity = sHX520GetAlarmClockEntity;
    }

    /**
     * Same four int fields as SHX520Alarmclock.SHX520AlarmClockEntity, but with its own
     * serialVersionUID, so the two are not interchangeable in serialized form.
     */
    public static class SHX520GetAlarmClockEntity implements Serializable {
        private static final long serialVersionUID = 6720610648101670498L;
        private int H;
        private int S;
        private int Index;
        /**
         * All four ints default to 0 when unset, so a new entry reads as 0 for every field.
         */
        private int Mode;

        public int getH() {
            return H;
        }

        /**
         * The parameters are named hour and minute, but H and S store them as given, with no range
         * check.
         */
        public void setH(int hour) {
            this.H = hour;
        }

        public int getS() {
            return S;
        }

        public void setS(int minute) {
            this.S = minute;
        }

        public int getIndex() {
            return Index;
        }

        public void setIndex(int index) {
            Index = index;
        }

        public int getMode() {
            return Mode;
        }

        public void setMode(int mode) {
            Mode = mode;
        }

        @Override
        public String toString() {
            return EntityStringHelper.reflectToString(this);
        }
    }
}
