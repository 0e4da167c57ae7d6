/*
 * An EditText that, when its edit_tab attribute is nonzero, rewrites each change through
 * StringUtil.restrictedText with that tab's rule. It reports the resulting length to
 * OnSizeListener after every change. With edit_tab at 0, or when built with the one-argument
 * constructor, text is left untouched and only its length is reported.
 */
package com.cyretix.anybox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.cyretix.anybox.R;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.StringUtil;

import java.util.Objects;

public class MyEditText extends AppCompatEditText implements TextWatcher {

    private int tab = 0;
    private OnSizeListener listener;


    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        getValues(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getValues(context, attrs);
    }

    /**
     * Reads edit_tab with a default of 0. The TypedArray is recycled right after, because it is
     * pooled.
     */
    private void getValues(Context context, AttributeSet attrs) {
        TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.item_edit);
        tab = localTypedArray.getInteger(R.styleable.item_edit_edit_tab, 0);
        localTypedArray.recycle();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        LUtil.i("MyEditText", "beforeTextChanged");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = getText();
        // Throws NullPointerException if the editable is null, instead of failing later on
        // toString.
        Objects.requireNonNull(editable);
        String str = editable.toString();
        LUtil.i("MyEditText", "onTextChanged--" + str + "  tab=" + tab);
        if (tab != 0) {
            String restricted = StringUtil.restrictedText(str, StringUtil.getRule(tab));
            if (!str.equals(restricted)) {
                // setText runs this method again with the restricted text. If the rule leaves that
                // text unchanged, that second pass makes no further rewrite.
                setText(restricted);
                // setText resets the cursor, so it is moved to the end of the restricted text.
                setSelection(restricted.length());
            }
            if (listener != null) {
                listener.textSize(restricted.length());
            }

        }else {
            if (listener != null) {
                listener.textSize(str.length());
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        LUtil.i("MyEditText", "afterTextChanged");
    }


    public void setSizeListener(OnSizeListener listener) {
        this.listener = listener;
    }

    public interface OnSizeListener {
        void textSize(int size);
    }
}
