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

    /** The day of a time in seconds (the timelines' photo and start times), e.g. "2024-03-05". */
    public static String getDateByLong(long seconds) {
        return getDayStr(seconds * 1000);
    }

    /** A date written in the given pattern (a post's art_date, "yyyyMMdd") as its day, "2024-03-05". */
    public static String getDate(String date, String pattern) throws java.text.ParseException {
        return getDayStr(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime());
    }

    /** The time in seconds of a "yyyy-MM-dd" day label (a timeline mood's photo_taken_time); 0 if it isn't one. */
    public static long getLongTime(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(day).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }
}
