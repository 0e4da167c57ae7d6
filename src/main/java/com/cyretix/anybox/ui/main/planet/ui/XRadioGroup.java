/*
 * Keeps one RadioButton checked among all descendants, however deeply nested. Each view added
 * directly to the group is walked by hook, which gives every RadioButton found the shared
 * childListener and records any button already checked. When a button turns on, the listener
 * stores its id and walks the whole tree, unchecking every other button. The updating flag stops
 * the listener from re-entering while those setChecked calls fire.
 */
package com.cyretix.anybox.ui.main.planet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in nested layouts: checking one unchecks the others.
 */
public class XRadioGroup extends LinearLayout {
    private int checkedId = View.NO_ID;
    private boolean updating;
    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        // A button turning off changes nothing, so checkedId keeps the last id that was turned on.
        if (updating || !isChecked) {
            return;
        }
        updating = true;
        checkedId = button.getId();
        uncheckOthers(this, button);
        updating = false;
    };

    public XRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        hook(child);
    }

    /**
     * Recurses into nested layouts, so a button inside a child LinearLayout is hooked when that
     * layout is added.
     */
    private void hook(View v) {
        if (v instanceof RadioButton) {
            ((RadioButton) v).setOnCheckedChangeListener(childListener);
            if (((RadioButton) v).isChecked()) {
                checkedId = v.getId();
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                hook(g.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(ViewGroup g, View keep) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // The comparison is by identity with keep, so the button just checked is the only one
            // left on.
            if (v instanceof RadioButton && v != keep) {
                ((RadioButton) v).setChecked(false);
            } else if (v instanceof ViewGroup) {
                uncheckOthers((ViewGroup) v, keep);
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }
}
