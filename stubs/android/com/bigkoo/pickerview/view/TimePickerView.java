// Stand-in for Android-PickerView 4.x (not served by any registry here), written for this app: year/month/day (hour/minute/second) wheels within the allowed range.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Only year, month and day are limited by the start and end dates. When no range is set it runs
 * from 1900-01-01 to 2100-12-31. Hour, minute and second wheels always span 0–23 and 0–59. For
 * example, with start 2020-03-15 and year 2020 selected, the months run 3–12, and with March
 * selected the days run 15–31. Hidden date fields keep the initial date's values. Hidden time
 * fields return 0.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    /** Values of all six fields (month 1-based); hidden fields keep these. */
    private final int[] values = new int[6];
    private final int[] start = new int[6];
    private final int[] end = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options, "timepicker");
        Calendar from = options.startDate != null ? options.startDate : date(1900, 0, 1);
        Calendar to = options.endDate != null ? options.endDate : date(2100, 11, 31);
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (date.before(from)) {
            date = (Calendar) from.clone();
        } else if (date.after(to)) {
            date = (Calendar) to.clone();
        }
        for (int i = 0; i < 6; i++) {
            int offset = i == 1 ? 1 : 0;
            start[i] = from.get(FIELDS[i]) + offset;
            end[i] = to.get(FIELDS[i]) + offset;
            boolean shown = options.type == null || (i < options.type.length && options.type[i]);
            values[i] = shown || i < 3 ? date.get(FIELDS[i]) + offset : 0;
            if (shown) {
                final String label = options.labels != null && i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
                NumberPicker picker = addWheel();
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
                picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        updateRanges();
                    }
                });
                pickers[i] = picker;
            }
        }
        int[] max = {end[0], 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                setRange(pickers[i], i == 0 ? start[0] : i < 3 ? 1 : 0, max[i], values[i]);
            }
        }
        updateRanges();
    }

    private static Calendar date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    private int value(int i) {
        return pickers[i] != null ? pickers[i].getValue() : values[i];
    }

    /** Keeps month and day inside the range and the month length for the selected year / month. */
    private void updateRanges() {
        int year = value(0);
        int monthMin = year == start[0] ? start[1] : 1;
        int monthMax = year == end[0] ? end[1] : 12;
        int month = Math.max(monthMin, Math.min(monthMax, value(1)));
        if (pickers[1] != null) {
            setRange(pickers[1], monthMin, monthMax, month);
        }
        int dayMin = year == start[0] && month == start[1] ? start[2] : 1;
        int dayMax = date(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == end[0] && month == end[1]) {
            dayMax = Math.min(dayMax, end[2]);
        }
        if (pickers[2] != null) {
            setRange(pickers[2], dayMin, dayMax, value(2));
        } else {
            values[2] = Math.max(dayMin, Math.min(dayMax, values[2]));
        }
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
        options.timeSelectListener.onTimeSelect(c.getTime(), rootView);
    }
}
