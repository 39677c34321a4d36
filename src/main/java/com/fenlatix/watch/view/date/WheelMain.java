package com.fenlatix.watch.view.date;

import android.view.View;
import android.widget.NumberPicker;

import com.fenlatix.watch.R;

import java.util.Calendar;

/**
 * The date and time wheels of a picker view (R.layout.timepicker): year, month, day and, with
 * hasSelectTime, hour and minute. getTime gives "year-month-day hour:minute" (month from 1,
 * nothing padded).
 */
public class WheelMain {
    /** The screen's size, as the caller gives it (ScreenInfo.getScreenSize()). */
    public int screenSize;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private boolean cyclic;

    public WheelMain(View view, boolean hasSelectTime) {
        year = wheel(view, R.id.year, 1970, 2100);
        month = wheel(view, R.id.month, 1, 12);
        day = wheel(view, R.id.day, 1, 31);
        hour = wheel(view, R.id.hour, 0, 23);
        minute = wheel(view, R.id.min, 0, 59);
        if (!hasSelectTime) {
            hour.setVisibility(View.GONE);
            minute.setVisibility(View.GONE);
        }
        month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        });
        year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        });
    }

    private static NumberPicker wheel(View view, int id, int min, int max) {
        NumberPicker picker = (NumberPicker) view.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        for (NumberPicker picker : new NumberPicker[] { year, month, day, hour, minute })
            picker.setWrapSelectorWheel(cyclic);
    }

    /** Shows a time; month counts from 0, as in Calendar. */
    public void setTime(int year, int month, int day, int hour, int minute) {
        this.year.setValue(year);
        this.month.setValue(month + 1);
        fitDays();
        this.day.setValue(day);
        this.hour.setValue(hour);
        this.minute.setValue(minute);
    }

    public String getTime() {
        return year.getValue() + "-" + month.getValue() + "-" + day.getValue() + " " + hour.getValue() + ":"
                + minute.getValue();
    }

    /** The day wheel goes to the last day of the month shown. */
    private void fitDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setWrapSelectorWheel(cyclic);
    }
}
