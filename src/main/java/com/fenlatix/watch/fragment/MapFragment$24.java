/*
 * Confirm handler for a date-time wheel dialog. It reads the picked time, pads every date and time
 * field to at least two digits, and writes the result into the target edit text.
 */
package com.fenlatix.watch.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenlatix.watch.view.date.WheelMain;

class MapFragment$24 implements DialogInterface.OnClickListener {
    final MapFragment fragment;
    private final EditText editText;
    private final WheelMain wheelMain;

    MapFragment$24(final MapFragment fragment, final WheelMain wheelMain, final EditText editText) {
        this.fragment = fragment;
        this.wheelMain = wheelMain;
        this.editText = editText;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // Expects a date part and a time part separated by a space, with date fields joined by '-'
        // and time fields by ':'.
        final String[] parts = this.wheelMain.getTime().split(" ");
        final String[] dateParts = parts[0].split("-");
        final String[] timeParts = parts[1].split(":");
        String date = "";
        for (int i = 0; i < dateParts.length; ++i) {
            final int value = Integer.valueOf(dateParts[i]);
            // Each field is parsed as an int and only 0 to 9 get a leading zero. For example, "7"
            // and "07" both become "07", while "12" stays "12".
            if (value >= 0 && value <= 9) {
                dateParts[i] = "0" + value;
            } else {
                dateParts[i] = String.valueOf(value);
            }
            date = String.valueOf(date) + dateParts[i] + "-";
        }
        // Drops the trailing '-' left by the loop and adds the space before the time part.
        String dateTime = date.substring(0, date.length() - 1) + " ";
        for (int j = 0; j < timeParts.length; ++j) {
            final int value = Integer.valueOf(timeParts[j]);
            if (value >= 0 && value <= 9) {
                timeParts[j] = "0" + value;
            } else {
                timeParts[j] = String.valueOf(value);
            }
            dateTime = String.valueOf(dateTime) + timeParts[j] + ":";
        }
        // Drops the trailing ':' before writing the text into the edit text.
        this.editText.setText((CharSequence) dateTime.substring(0, dateTime.length() - 1));
    }
}
