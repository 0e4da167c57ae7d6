/*
 * Formats progress values, rates, durations, dates and byte sizes as display strings, and handles
 * a lifetime prefix on payloads. createDateInfo builds a prefix of the form "<13-digit epoch
 * ms>-<seconds> ", and newStringWithDateInfo or newByteArrayWithDateInfo puts it in front of the
 * data. hasDateInfo recognises the prefix, getDateInfoFromDate splits it into its two numbers,
 * isDue compares them with the clock, and clearDateInfo removes the prefix again. The helpers
 * share no mutable state apart from two static DecimalFormat instances.
 */
package com.cyretix.anybox.ui.main.upload.util;

import android.content.Context;
import android.util.Pair;

import com.cyretix.anybox.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化工具类
 */
public class FormatUtils {

    /**
     * These two constants work together in sizeToString and sizeToPair to round half up to two
     * decimals. 1.234 becomes (1.234+0.005)*100 = 123.9, which truncates to 123 and gives 1.23;
     * 1.235 gives 1.24.
     */
    private static final int DECIMAL_NUMBER = 100;
    private static final double ROUNDING_OFF = 0.005;
    public static final String FORMAT_DOUBLE = "%2f";
    public static final String FORMAT_LONG = "%d";
    private static final int UNIT_INTERVAL = 1024;
    public static final String UNIT_B = "Byte";
    public static final String UNIT_KB = "KB";
    public static final String UNIT_MB = "MB";
    public static final String UNIT_GB = "GB";
    public static final String UNIT_Go = "Go";
    public static final String UNIT_TB = "TB";
    public static final char mSeparator = ' ';

    public static final String FORMAT_DOUBLE_1 = "%.2f";

    public static final String FORMAT_DOUBLE_1F = "%.1f";
    /**
     * The pattern "#.000" prints no integer digit for values below one, so getDecimalFormat adds
     * the leading zero itself: 0.5f formats as ".500" and is returned as "0.500". The pattern
     * "0.000" in rateDecimalFormat always keeps that digit.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.000");
    private static final DecimalFormat rateDecimalFormat = new DecimalFormat("0.000");
    public static String getDecimalFormat(float progress) {
        String str =decimalFormat.format(progress);
        if (str.startsWith(".")) {
            str  = "0"+str;
        }
        return str;
    }

    public static String getFormatRate(float rate) {
        return rateDecimalFormat.format(rate);
    }

    /**
     * Splits a millisecond count into days, hours, minutes and seconds and appends only the parts
     * that are nonzero, each with a space in front and a unit from the string resources. For
     * example, 3,723,000 ms gives " 1 h 2 m 3 s" with the localized units. The raw milliseconds
     * are printed only when no whole second is present: 500 gives " 500 ms", and 0 gives " 0 ms".
     */
    public static String formatForTimeString(Context context, long time) {
        int SECOND = 1000;
        int MINUTE = 60 * SECOND;
        int HOUR = 60 * MINUTE;
        int DAY = 24 * HOUR;
        long day = time / DAY;
        long hour = (time - day * DAY) / HOUR;
        long minute = (time - day * DAY - hour * HOUR) / MINUTE;
        long second = (time - day * DAY - hour * HOUR - minute * MINUTE) / SECOND;
        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(" " + day + " " + context.getResources().getString(R.string.pc_module_status_time_day));
        }
        if (hour > 0) {
            sb.append(" " + hour + " " + context.getResources().getString(R.string.pc_module_status_time_hour));
        }
        if (minute > 0) {
            sb.append(" " + minute + " " + context.getResources().getString(R.string.pc_module_status_time_min));
        }
        if (second > 0) {
            sb.append(" " + second + " " + context.getResources().getString(R.string.pc_module_status_time_second));
        } else if (day == 0 && hour == 0 && minute == 0 && second < 1) {
            sb.append(" " + time + " " + context.getResources().getString(R.string.pc_module_status_time_millisecond));
        }
        return sb.toString();
    }

    /**
     * Produces clock-style text, choosing the shortest layout that fits. 3,725,000 ms gives
     * "1:02:05", 65,000 gives "01:05", and 5,000 gives "00:05". Hours keep counting past 24 and
     * are not turned into days.
     */
    public static String formatForTimeStamp(long millisecond) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        long totalSeconds = millisecond / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        String month;
        if (hours > 0) {
            month = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }else {
            if (minutes > 0) {
                month = mFormatter.format("%02d:%02d", minutes, seconds).toString();
            }else {
                month = mFormatter.format("00:%02d", seconds).toString();
            }
        }
        return month;
    }


    /**
     * Uses the medium date style of the default locale and the device's default time zone.
     */
    public static String formatDate(long l) {
        DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(l);
        return mDateFormat.format(mCalendar.getTime());
    }


    /**
     * Values under 100 bytes are printed as a whole number with "Byte". Larger values start in KB
     * and move up a unit each time the value is still above 1024. So 500 bytes shows as "0.49 KB",
     * and 1,536,000 bytes becomes 1500 KB, then 1.46 MB. French locales get "Go" in place of "GB".
     */
    public static String sizeToString(Context context, long nSize) {
        if (nSize < 100) {
            return String.format(FORMAT_LONG, nSize) + " " + UNIT_B;
        }
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String unit = context.getResources().getString(R.string.unit_KB);
        double size = nSize / 1024.0;
        if (size > UNIT_INTERVAL) {
            size = size / 1024.0;
            unit = context.getResources().getString(R.string.unit_MB);
        }
        if (size > UNIT_INTERVAL) {
            size = size / 1024.0;
            unit = language.endsWith("fr") ? UNIT_Go : UNIT_GB;
        }
        if (size > UNIT_INTERVAL) {
            size = size / 1024.0;
            unit = UNIT_TB;
        }
        size = (long) ((size + ROUNDING_OFF) * DECIMAL_NUMBER);
        size = size / DECIMAL_NUMBER;
        String str = String.format(FORMAT_DOUBLE_1, size);
        // String.format uses the default locale, so a decimal comma is replaced to keep a dot in
        // the output.
        return str.replace(",", ".") + " " + unit;
    }

    /**
     * Follows the same unit ladder as sizeToString but returns the number and the unit separately.
     * The value is first rounded to two decimals and then printed with one decimal, and no comma
     * is replaced.
     */
    public static Pair<String,String> sizeToPair(Context context, long nSize) {
        if (nSize < 100) {
            return new Pair<>(String.format(FORMAT_LONG, nSize),UNIT_B);
        }
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String unit = context.getResources().getString(R.string.unit_KB);
        double size = nSize / 1024.0;
        if (size > UNIT_INTERVAL) {
            size = size / 1024.0;
            unit = context.getResources().getString(R.string.unit_MB);
        }
        if (size > UNIT_INTERVAL) {
            size = size / 1024.0;
            unit = language.endsWith("fr") ? UNIT_Go : UNIT_GB;
        }
        if (size > UNIT_INTERVAL) {
            size = size / 1024.0;
            unit = UNIT_TB;
        }
        size = (long) ((size + ROUNDING_OFF) * DECIMAL_NUMBER);
        size = size / DECIMAL_NUMBER;
        String str = String.format(FORMAT_DOUBLE_1F, size);
        return new Pair<>(str, unit);
    }


    /**
     * Searches anywhere in the name for "DIRECT-X", then any single character, then "-", with a
     * word boundary on each side of that run. For example, "DIRECT-Xy-Printer" returns true.
     */
    public static boolean isMatcher(String curName) {
        Pattern p = Pattern.compile("\\bDIRECT-X.{1}-\\b.*");
        Matcher m = p.matcher(curName);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    //字节单位格式化
    public static String getByteString(long count) {
        // Picks the largest unit whose threshold the value reaches. If the scaled number is then
        // 1000 or more, it moves up one more unit so the number shown stays below 1000. For
        // example, 1,048,000 bytes is 1023.44 KB, which is shown as "1.00MB", and 1000 bytes
        // becomes "0.98KB". No space separates the number from the unit.
        String[] strArray = new String[]{"TB", "GB", "MB", "KB", "B"};
        int strIndex = 0;
        double fileSize = count;

        if (fileSize >= (1024d * 1024d * 1024d * 1024d)) {
            fileSize = fileSize / (1024d * 1024d * 1024d * 1024d);
            strIndex = 0;
        } else if (fileSize >= (1024d * 1024d * 1024d)) {
            fileSize = fileSize / (1024d * 1024d * 1024d);
            strIndex = 1;
        } else if (fileSize >= (1024d * 1024d)) {
            fileSize = fileSize / (1024d * 1024d);
            strIndex = 2;
        } else if (fileSize >= 1024d) {
            fileSize = fileSize / 1024d;
            strIndex = 3;
        } else {
            strIndex = 4;
        }

        // Index 0 (TB) has no larger unit to move to, so it is excluded here.
        if (strIndex > 0 && fileSize >= 1000) {
            strIndex--;
            fileSize = fileSize / 1024d;
        }

        return String.format(Locale.getDefault(), "%.2f", fileSize).replace(",", ".") + strArray[strIndex];
    }

    public static boolean isDue(String key) {
        return isDue(key.getBytes());
    }

    /**
     * Returns false when the data carries no lifetime prefix. Otherwise it returns true once the
     * current time is past the stamp plus the stored seconds times 1000. For example, a stamp T
     * with "-60" becomes due after T+60,000 ms.
     */
    public static boolean isDue(byte[] value) {
        boolean due = false;

        String[] sArray = FormatUtils.getDateInfoFromDate(value);
        if (sArray != null && sArray.length == 2) {
            String timeStr = sArray[0];
            // Removes the zero padding that createDateInfo added in front of the timestamp.
            while (timeStr.startsWith("0")) {
                timeStr = timeStr.substring(1);
            }

            long keyTime = Long.valueOf(timeStr);
            long hasTime = Long.valueOf(sArray[1]);

            due = System.currentTimeMillis() > (keyTime + hasTime * 1000L);
        }
        return due;
    }

    public static String newStringWithDateInfo(int second, String strInfo) {
        return createDateInfo(second) + strInfo;
    }

    public static byte[] newByteArrayWithDateInfo(int second, byte[] data) {
        byte[] dateInfo = createDateInfo(second).getBytes();
        byte[] retryData = new byte[dateInfo.length + data.length];
        System.arraycopy(dateInfo, 0, retryData, 0, dateInfo.length);
        System.arraycopy(data, 0, retryData, dateInfo.length, data.length);
        return retryData;
    }

    /**
     * When a prefix is found, everything up to and including the first space is dropped, leaving
     * the original payload.
     */
    public static String clearDateInfo(String strInfo) {
        if (strInfo == null) return strInfo;

        if (hasDateInfo(strInfo.getBytes()))
            return strInfo.substring(strInfo.indexOf(' ') + 1);
        return strInfo;
    }

    public static byte[] clearDateInfo(byte[] data) {
        if (hasDateInfo(data)) {
            return copyOfRange(data, indexOf(data, ' ') + 1, data.length);
        }
        return data;
    }

    /**
     * Checks the prefix shape: a '-' at byte 13, more than 15 bytes in total, and a first space at
     * index 15 or later, which leaves at least one lifetime digit between the '-' and the space.
     * Data that happens to have this shape is treated as prefixed.
     */
    public static boolean hasDateInfo(byte[] data) {
        return data != null && data.length > 15 && data[13] == '-' && indexOf(data, ' ') > 14;
    }

    /**
     * Returns the 13-character timestamp and the lifetime digits found between byte 14 and the
     * first space, or null when hasDateInfo rejects the data.
     */
    public static String[] getDateInfoFromDate(byte[] data) {
        String[] dateInfo = null;
        if (FormatUtils.hasDateInfo(data)) {
            dateInfo = new String[2];
            dateInfo[0] = new String(FormatUtils.copyOfRange(data, 0, 13));
            dateInfo[1] = new String(FormatUtils.copyOfRange(data, 14, FormatUtils.indexOf(data, ' ')));
        }
        return dateInfo;
    }

    /**
     * Compares each byte with the char value, so it finds only single-byte characters such as the
     * space and the '-' used by the prefix.
     */
    public static int indexOf(byte[] data, char value) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws when from is greater than to. When to runs past the end of original, only the
     * available bytes are copied and the rest of the result stays zero.
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0)
            throw new IllegalArgumentException(from + " > " + to);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0,
                Math.min(original.length - from, newLength));
        return copy;
    }

    public static String createDateInfo(int second) {
        String time = System.currentTimeMillis() + "";
        // The padding keeps the '-' at index 13, which is where hasDateInfo and
        // getDateInfoFromDate expect it.
        while (time.length() < 13) {
            time = "0" + time;
        }
        return time + "-" + second + " ";
    }
}
