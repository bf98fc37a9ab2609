// Stand-in for the Material date-range picker library, written for this app, with only the members the app calls.
package com.borax12.materialdaterangepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

/** A dialog choosing a start time and an end time. */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd);
    }

    private OnTimeSetListener callback;
    private int hour, minute, hourEnd, minuteEnd;
    private boolean is24HourMode;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute,
                                               boolean is24HourMode, int hourOfDayEnd, int minuteEnd) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hour = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        dialog.hourEnd = hourOfDayEnd;
        dialog.minuteEnd = minuteEnd;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        final RadialPickerLayout layout = new RadialPickerLayout(context);
        final TimePicker start = addPicker(layout, "Start", hour, minute);
        final TimePicker end = addPicker(layout, "End", hourEnd, minuteEnd);
        // This stub shows a plain AlertDialog with two platform TimePickers labelled Start and
        // End; the library draws its own radial clock for the start and end times.
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("OK", (d, which) -> {
                    if (callback != null) {
                        callback.onTimeSet(layout, start.getCurrentHour(), start.getCurrentMinute(), end.getCurrentHour(), end.getCurrentMinute());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    private TimePicker addPicker(RadialPickerLayout layout, String label, int h, int m) {
        TextView title = new TextView(layout.getContext());
        title.setText(label);
        layout.addView(title);
        TimePicker picker = new TimePicker(layout.getContext());
        picker.setIs24HourView(is24HourMode);
        picker.setCurrentHour(h);
        picker.setCurrentMinute(m);
        layout.addView(picker);
        return picker;
    }
}
