package com.cyretix.anybox.ui.main.upload.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date labels of local files, from a modification time in milliseconds.
 */
public class DateUtils {

    /** The day of a time, e.g. "2024-03-05"; the pickers group their files by it. */
    public static String getDayStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** A time with dashes down to the minute, e.g. "2024-03-05 14:07". */
    public static String getDateDash(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** The weekday of a "yyyy-MM-dd" day label (the file lists' group headers); "" if it isn't one. */
    public static String getFullDateWeekTime(String day) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(day);
            return new SimpleDateFormat("EEEE", Locale.getDefault()).format(d);
        } catch (Exception e) {
            return "";
        }
    }
}
