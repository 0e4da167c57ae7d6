/*
 * Text view whose top compound drawable and text color follow two flags, clickable and selected.
 * The normal, grey and selected drawables and the normal and grey colors come from the
 * TextImageView styleable attributes. Selected styling wins over clickability and uses a fixed
 * selected color, while deselecting falls back to normal or grey styling. setOnClick toggles the
 * selection, whereas change swaps only the drawable and leaves the color as it is.
 */
package com.cyretix.anybox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyretix.anybox.R;

public class TextImageView extends AppCompatTextView {
    private Drawable drawableTop = null, drawableTopGrey = null, drawableTopSelected = null;
    /**
     * isClickable mirrors the View flag so the overridden getter and the deselect branch can
     * choose between normal and grey styling.
     */
    private boolean isClickable, isSelected = false;
    private CharSequence text;
    /**
     * Defaults kept when the matching attributes are not set in XML.
     */
    private int textColor = Color.parseColor("#ffffffff"), textColorGrey = Color.parseColor("#7e7d7d");
    private final int textColorSelected = Color.parseColor("#ff2a8efd");
    /**
     * Fallback passed to getColor for both the grey and the normal color attributes.
     */
    private final int deafult_grey_color = Color.parseColor("#ff4d4d4d");


    public TextImageView(Context context) {
        super(context);
        init(null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    /**
     * getIndexCount and getIndex visit only the attributes actually present, so unset ones keep
     * the field defaults. The final setClickable(true) applies the normal drawable and color after
     * every constructor.
     */
    private void init(AttributeSet attrs) {
        //获取Drawable
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TextImageView);
            int count = array.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = array.getIndex(i);
                if (attr == R.styleable.TextImageView_grey_drawable) {
                    drawableTopGrey = array.getDrawable(R.styleable.TextImageView_grey_drawable);
                    // setCompoundDrawables draws using each drawable's own bounds, so each
                    // drawable is sized to its minimum width and height here.
                    drawableTopGrey.setBounds(0, 0, drawableTopGrey.getMinimumWidth(), drawableTopGrey.getMinimumHeight());

                } else if (attr == R.styleable.TextImageView_drawable) {
                    drawableTop = array.getDrawable(R.styleable.TextImageView_drawable);
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());

                } else if (attr == R.styleable.TextImageView_grey_color) {
                    textColorGrey = array.getColor(R.styleable.TextImageView_grey_color, deafult_grey_color);

                } else if (attr == R.styleable.TextImageView_selected_drawable) {
                    drawableTopSelected = array.getDrawable(R.styleable.TextImageView_selected_drawable);
                    drawableTopSelected.setBounds(0, 0, drawableTopSelected.getMinimumWidth(), drawableTopSelected.getMinimumHeight());

                } else if (attr == R.styleable.TextImageView_text_color) {
                    textColor = array.getColor(R.styleable.TextImageView_text_color, deafult_grey_color);
                }
            }
            // Returns the TypedArray for reuse; it must not be read after this.
            array.recycle();
        }
        setClickable(true);
    }

    /**
     * Only delegates, with no custom measurement.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置是否可以点击
     */
    @Override
    public void setClickable(boolean clickable) {
        // Applies normal or grey styling regardless of selection, so calling this while selected
        // replaces the selected drawable and color.
        super.setClickable(clickable);
        isClickable = clickable;
        if (isClickable) {
            // 可点击
            setCompoundDrawables(null, drawableTop, null, null);
            setTextColor(textColor);
        } else {
            // 不可点击
            setCompoundDrawables(null, drawableTopGrey, null, null);
            setTextColor(textColorGrey);
        }
        invalidate();
    }

    @Override
    public boolean isClickable() {
        return isClickable;
    }


    /**
     * 是否点击选中变换Drawable
     */
    public void change(boolean isSelected) {
        this.isSelected = isSelected;
        if (isSelected) {
            // 选中
            setCompoundDrawables(null, drawableTopSelected, null, null);
        } else {
            // 不选中
            setCompoundDrawables(null, drawableTop, null, null);
        }
        invalidate();
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Selecting ignores clickability, while deselecting picks the normal or grey drawable and
        // color from isClickable.
        super.setSelected(isSelected);
        this.isSelected = isSelected;
        if (isSelected) {
            // 选中
            setCompoundDrawables(null, drawableTopSelected, null, null);
            setTextColor(textColorSelected);
        } else {
            // 不选中
            setCompoundDrawables(null, isClickable ? drawableTop : drawableTopGrey, null, null);
            setTextColor(isClickable ? textColor : textColorGrey);
        }
        invalidate();
    }

    /**
     * Toggles from the local flag, which change also writes, so an earlier change call decides
     * which way the next toggle goes.
     */
    public void setOnClick() {
        setSelected(!isSelected);
    }
}
