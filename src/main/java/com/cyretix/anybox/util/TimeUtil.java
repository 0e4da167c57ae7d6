/*
 * Converts between epoch values, date strings and countdown labels. Units vary by method: some
 * take epoch seconds and multiply by 1000, some take milliseconds, and the parsers return seconds,
 * so each caller must match the method's unit. SimpleDateFormat uses the default time zone.
 * dateTime combines getBetweenHours and getStringTimeHH to label and colour a TextView.
 */
package com.cyretix.anybox.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * Takes epoch seconds; getStringTimeYMD(long) is the variant that takes milliseconds.
     */
    public static String getStringTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timeStamp * 1000L));
    }

    public static String getStringTimeYMD(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timeStamp));
    }

    /**
     * Whole hours from now until the given epoch-seconds time, truncated toward zero. Example: 90
     * minutes ahead gives 1, and 30 minutes in the past gives 0.
     */
    public static long getStringTimeHH(long timeStamp){
        long now =  getLongToDay();
        long prepareTime = timeStamp * 1000L;
        long hour = (prepareTime - now)/(1000L * 60 * 60);
        return hour;
    }

    /**
     * Returns the text before the first space, or the whole string if it contains no space.
     */
    public static String getStringTimeYMD(String timeStamp) {
        String[] split = timeStamp.split(" ");
        return split[0];
    }

    public static String getStringSysTime1(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(timeStamp * 1000L));
    }

    public static String getStringSysTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timeStamp));
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss and returns epoch seconds. Unparseable text prints a stack trace
     * and returns 0.
     */
    public static Long getLongTime(String time) {
        Date d;
        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d = sdf.parse(time);
            l = d.getTime();
            l = l / 1000;
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return l;
    }

    /**
     * Takes milliseconds, unlike getBetweenHours. A time at least a day ahead gives whole days, so
     * 36 hours returns 1. A time less than a day ahead, or 0 or negative, returns 0. A positive
     * past time returns -1.
     */
    public static long getBetweenDay(long time) {

        //获取毫秒级别的今日
        long now = getLongToDay();

        long prepareTime = time;
        long betweenDay = 0;
        if (prepareTime > now) {
            betweenDay = (prepareTime - now) / (1000L * 60 * 60 * 24);
        } else {
            if (prepareTime > 0) {
                betweenDay = -1;
            }
        }
        return betweenDay;
    }

    /**
     * Takes epoch seconds. An input of 0 returns 0. A time 24 or more hours ahead returns its hour
     * count, 1 to 23 hours ahead collapses to 1, and anything under an hour ahead, past or
     * negative returns -1. Example: 30 hours ahead returns 30, and 5 hours ahead returns 1.
     */
    public static long getBetweenHours(long time) {

        //获取毫秒级别的今日
        long now = getLongToDay();

        long betweenHours = 0;
        if (time == 0) {
            return 0;
        } else {
            if (time > 0) {
                long prepareTime = time * 1000L;
                betweenHours = (prepareTime - now) / (1000L * 60 * 60);
                if (betweenHours >= 24) {
                    return betweenHours;
                } else if (betweenHours > 0) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return betweenHours = -1;
            }
        }
    }

    /**
     * Picks the label from getBetweenHours. Over 1 shows hours/24 days, so 50 hours shows 2. A
     * result of 0 means the input was 0. A result of 1 shows getStringTimeHH's hour count in red.
     * A result of -1 shows the expired label.
     */
    public static void dateTime(TextView tvCreateTime, long time) {
        tvCreateTime.setVisibility(View.VISIBLE);
        Context ctx = tvCreateTime.getContext();
        int colorRes = 0;
        String textString = "";
        int betweenHours = (int) TimeUtil.getBetweenHours(time);
        LUtil.d("betweenDay >> " + betweenHours);
        if (betweenHours > 1) {
            textString = ctx.getString(R.string.FAMILY1171, betweenHours / 24 + "");
            colorRes = R.color.color_black4;
        } else if (betweenHours == 0) {
            textString = ctx.getString(R.string.FAMILY1172);
            colorRes = R.color.color_blue17;
        } else if (betweenHours == 1) {
            long showTime = TimeUtil.getStringTimeHH(time);
            if (showTime > 0) {
                textString = ctx.getString(R.string.FAMILY1291, showTime + "");
                colorRes = R.color.color_red2;
            }
        } else {
            textString = ctx.getString(R.string.FAMILY1173);
            colorRes = R.color.color_gray31;
        }
        tvCreateTime.setText(textString);
        // colorRes stays 0 only when the 1-hour branch finds no positive hours; then the text is
        // emptied and the previous colour is kept.
        if (colorRes > 0) {
            tvCreateTime.setTextColor(ContextCompat.getColor(ctx, colorRes));
        }
    }

    public static Long getLongToDay() {
        Long now = 0L;
        try {
            Date date = new Date();
            now = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return now;
    }

    /**
     * Same as getLongTime but expects colons between the date fields, as in yyyy:MM:dd.
     */
    public static Long getLongByString(String time) {
        Date d;
        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        try {
            d = sdf.parse(time);
            l = d.getTime();
            l = l / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Formats milliseconds as the minute and second of a Date, so values of an hour or more wrap
     * around.
     */
    public static String formatMusicTime(long time) {
        return new SimpleDateFormat("mm:ss").format(1L * time);
    }

    public static String formatVideoTime(long time) {
        return new SimpleDateFormat("mm:ss").format(1L * time);
    }

    /**
     * 获取之前或之后的时间
     *
     * @param day 天数
     */
    public static String beforeAfterDate(int day) {
        // Adds day times 24 hours in milliseconds to now and formats the result as yyyy-MM-dd; a
        // negative day goes back. Using 24L keeps the product in long arithmetic.
        long now = System.currentTimeMillis();
        return getStrTime(String.valueOf(now + ((24L * 60 * 60 * 1000) * day)), "yyyy-MM-dd");
    }

    public static String getStrTime(String timeStamp, String timeType) {
        String timeString = "";
        SimpleDateFormat sdf = new SimpleDateFormat(timeType);
        long millis = Long.valueOf(timeStamp);
        timeString = sdf.format(new Date(millis));
        return timeString;
    }

    /**
     * Parses HH:mm:ss (length 8) or mm:ss (length 5) into seconds. Other lengths return 0, and
     * non-digits throw NumberFormatException. Example: 01:02:03 gives 3723, and 02:03 gives 123.
     */
    public static long getSecond(String s) {
        long time = 0;
        if (s.length() == 8) {
            int indexOf = s.indexOf(":");
            String h = s.substring(0, indexOf);
            String m = s.substring(indexOf + 1, s.indexOf(":", indexOf + 1));
            String substring = s.substring(s.indexOf(":", indexOf + 1) + 1);
            int hours = Integer.parseInt(h);
            int minutes = Integer.parseInt(m);
            int seconds = Integer.parseInt(substring);
            time = 3600 * hours + 60 * minutes + seconds;
        }
        if (s.length() == 5) {
            String m = s.substring(0, 2);
            String substring = s.substring(s.length() - 2);
            int minutes = Integer.parseInt(m);
            int seconds = Integer.parseInt(substring);
            time = 60 * minutes + seconds;
        }
        return time;
    }

    /**
     * Only the two fixed labels match, returning the date 20 or 7 days from today. Any other text
     * returns an empty string.
     */
    public static String getTime(String s) {
        String time = "";

        switch (s) {
            case "20天内有效":
                time = beforeAfterDate(20);
                break;
            case "7天内有效":
                time = beforeAfterDate(7);
                break;
        }

        return time;
    }

    /**
     * Adds a day count chosen by num to timeStamp (2 adds 93, 3 adds 372, 4 adds 186, anything
     * else adds 31). It casts the sum to int and returns the date that many days from today.
     */
    public static String getEndTime(int num, long timeStamp) {

        switch (num) {
            case 2:
                return beforeAfterDate((int) (timeStamp + 93));
            case 3:
                return beforeAfterDate((int) (timeStamp + 372));
            case 4:
                return beforeAfterDate((int) (timeStamp + 186));
            default:
                return beforeAfterDate((int) (timeStamp + 31));
        }
    }

    /**
     * Returns the date num days from today, or the string "0" when num is 0.
     */
    public static String getTime(int num) {
        return num != 0 ? beforeAfterDate(num) : "0";
    }
}
