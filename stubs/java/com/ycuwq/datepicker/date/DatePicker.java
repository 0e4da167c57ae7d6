// Stands in for the ycuwq datepicker's com.ycuwq.datepicker.date.DatePicker, which Maven Central
// does not serve: three framework NumberPicker wheels (year, month 1-12, day) that start on today
// and keep the picked date within the bounds given by setMinDate / setMaxDate (whole days; the time
// of day is ignored). Written from its caller (anybox view/dialog/DatePickDialog).
package com.ycuwq.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private final NumberPicker yearPicker, monthPicker, dayPicker;
    private int[] min = {1900, 1, 1}, max = {2100, 12, 31};
    private int year, month, day;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addWheel();
        monthPicker = addWheel();
        dayPicker = addWheel();
        yearPicker.setOnValueChangedListener((p, old, value) -> { year = value; refresh(); });
        monthPicker.setOnValueChangedListener((p, old, value) -> { month = value; refresh(); });
        dayPicker.setOnValueChangedListener((p, old, value) -> { day = value; refresh(); });
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
        refresh();
    }

    private NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setMinDate(long millis) {
        min = ymd(millis);
        refresh();
    }

    public void setMaxDate(long millis) {
        max = ymd(millis);
        refresh();
    }

    public int getYear() {
        return year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    private static int[] ymd(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** Clamps the picked date into [min, max] and narrows each wheel to what the others allow. */
    private void refresh() {
        int picked = year * 10000 + month * 100 + day;
        int[] bound = picked < min[0] * 10000 + min[1] * 100 + min[2] ? min
                : picked > max[0] * 10000 + max[1] * 100 + max[2] ? max : null;
        if (bound != null) {
            year = bound[0];
            month = bound[1];
            day = bound[2];
        }
        int monthLo = year == min[0] ? min[1] : 1;
        int monthHi = year == max[0] ? max[1] : 12;
        month = clamp(month, monthLo, monthHi);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int dayLo = year == min[0] && month == min[1] ? min[2] : 1;
        int dayHi = year == max[0] && month == max[1] ? max[2] : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = clamp(day, dayLo, dayHi);
        set(yearPicker, min[0], max[0], year);
        set(monthPicker, monthLo, monthHi, month);
        set(dayPicker, dayLo, dayHi, day);
    }

    private static int clamp(int value, int lo, int hi) {
        return Math.max(lo, Math.min(hi, value));
    }

    private static void set(NumberPicker wheel, int lo, int hi, int value) {
        wheel.setMinValue(Math.min(lo, hi));
        wheel.setMaxValue(hi);
        wheel.setValue(value);
    }
}
