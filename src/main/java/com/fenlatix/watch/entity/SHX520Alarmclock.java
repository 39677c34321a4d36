/*
 * Holds an identifier and a list of alarm entries, and each entry carries four ints: H, S, Index
 * and Mode. The outer class has no toString override, while each entry's toString delegates to
 * EntityStringHelper.reflectToString. Neither class declares a serialVersionUID, so Java computes
 * one from the class shape, and adding or removing members changes it.
 */
package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;
import java.util.List;

public class SHX520Alarmclock implements Serializable {

    private String _id;
    /**
     * The setter stores the caller's list reference and the getter returns it, so both sides share
     * one list; null is stored as given.
     */
    private List<SHX520AlarmClockEntity> SHX520AlarmClockEntity;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<SHX520AlarmClockEntity> getSHX520AlarmClockEntity() {
        return SHX520AlarmClockEntity;
    }

    public void setSHX520AlarmClockEntity(List<SHX520AlarmClockEntity> SHX520AlarmClockEntity) {
        this.SHX520AlarmClockEntity = SHX520AlarmClockEntity;
    }

    public static class SHX520AlarmClockEntity implements Serializable {
        private int H;
        private int S;
        private int Index;
        private int Mode;

        public int getH() {
            return H;
        }

        /**
         * The parameters are named hour and minute, but H and S take the values unchanged, with no
         * range check.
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
            this.Index = index;
        }

        public int getMode() {
            return Mode;
        }

        public void setMode(int mode) {
            this.Mode = mode;
        }

        @Override
        public String toString() {
            return EntityStringHelper.reflectToString(this);
        }
    }
}
