/*
 * Static helpers that show, hide or query the soft keyboard through the system InputMethodManager
 * for a given EditText and Context.
 */
package com.cyretix.anybox.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    /**
     * Shows the keyboard without flipping its state, so a keyboard that is already showing stays shown.
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
    }


    /**
     * isActive() without a view reports whether any view is active for the input method, which is
     * not the same as the keyboard being on screen.
     */
    public static boolean isShow(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    public static void closeKeybord(EditText mEditText, Context mContext) {
        // A null EditText gives no window token to hide against, so the call does nothing.
        if(mEditText==null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS, the system leaves open a keyboard that was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
