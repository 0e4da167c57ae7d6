/*
 * A GridLayoutManager subclass that adds no behaviour of its own; the constructor passes the
 * context and column count straight through.
 */
package com.cyretix.anybox.ui.main.upload.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid of the upload pickers.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
