package com.cyretix.anybox.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Colours a keyword inside a text.
 */
public class HighLightKeyWordUtil {

    /**
     * text with every occurrence of each keyword (ignoring case) in color; text unchanged when the
     * keywords are empty or absent.
     */
    public static SpannableString getHighLightKeyWord(int color, String text, String... keywords) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        for (String keyword : keywords) {
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
                highLight(span, color, text, keyword);
            }
        }
        return span;
    }

    private static void highLight(SpannableString span, int color, String text, String keyword) {
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int index = lowerText.indexOf(lowerKey);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lowerText.indexOf(lowerKey, index + lowerKey.length());
        }
    }
}
