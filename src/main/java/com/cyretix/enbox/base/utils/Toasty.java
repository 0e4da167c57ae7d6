/*
 * Builds short toasts from text or from a string resource and returns them unshown.
 */
package com.cyretix.enbox.base.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short toasts; the caller shows the returned toast.
 */
public class Toasty {

    public static Toast normal(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Looks the text up through the given context, then builds the toast with the text overload.
     */
    public static Toast normal(Context context, @StringRes int message) {
        return normal(context, context.getString(message));
    }
}
