package com.fenlatix.watch.view.date;

import android.view.View;
import android.widget.NumberPicker;

import com.fenlatix.watch.R;

import java.util.Calendar;

/**
 * A date and time picker made of five wheels (year, month, day, hour, minute: the NumberPickers
 * R.id.wheel_year .. R.id.wheel_minute inside the given view, as in R.layout.timepicker).
 */
public class WheelMain {
    /** The screen height in pixels, set by the caller. */
    public int screenHeight;

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final boolean hasSelectTime;

    public WheelMain(View view) {
        this(view, false);
    }

    /** hasSelectTime adds the hour and minute wheels to the date. */
    public WheelMain(View view, boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
        year = (NumberPicker) view.findViewById(R.id.wheel_year);
        month = (NumberPicker) view.findViewById(R.id.wheel_month);
        day = (NumberPicker) view.findViewById(R.id.wheel_day);
        hour = (NumberPicker) view.findViewById(R.id.wheel_hour);
        minute = (NumberPicker) view.findViewById(R.id.wheel_minute);
    }

    /** Sets the wheels; month is 0-based as in Calendar. */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        // Only the year wheel is checked; without it nothing is set and getTime returns now. The
        // year wheel spans ten years either side of the given year.
        if (this.year == null)
            return;
        set(this.year, year - 10, year + 10, year);
        set(this.month, 1, 12, month + 1);
        // Day 1 keeps the set from rolling into the next month. getActualMaximum then gives the
        // month's length, e.g. 29 for February in a leap year.
        Calendar c = Calendar.getInstance();
        c.set(year, month, 1);
        set(this.day, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        set(this.hour, 0, 23, hour);
        set(this.minute, 0, 59, minute);
        // Hidden wheels still hold values, and getTime reads them.
        this.hour.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
        this.minute.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                Calendar c = Calendar.getInstance();
                // The month wheel is 1-based, so 1 is taken off for Calendar.
                c.set(WheelMain.this.year.getValue(), WheelMain.this.month.getValue() - 1, 1);
                // setMaxValue pulls a day above the new maximum down to it; 31 becomes 30.
                WheelMain.this.day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        // Only year and month change a month's length, so the day wheel needs no listener.
        this.year.setOnValueChangedListener(monthLength);
        this.month.setOnValueChangedListener(monthLength);
    }

    /** Whether the wheels wrap round from their last value to their first. */
    public void setCyclic(boolean cyclic) {
        // Missing wheels are skipped.
        for (NumberPicker picker : new NumberPicker[] { year, month, day, hour, minute })
            if (picker != null)
                picker.setWrapSelectorWheel(cyclic);
    }

    private static void set(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    /**
     * The picked time as "y-M-d H:m" (month 1-based, no zero padding); without wheels, the time
     * now.
     */
    public String getTime() {
        if (year == null) {
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH is 0-based; the 1 added matches the wheel.
            return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " "
                    + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
        }
        // Month 3, day 5, 9:07 gives "...-3-5 9:7".
        return year.getValue() + "-" + month.getValue() + "-" + day.getValue() + " " + hour.getValue() + ":"
                + minute.getValue();
    }
}
