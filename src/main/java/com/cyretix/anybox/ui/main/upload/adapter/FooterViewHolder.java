package com.cyretix.anybox.ui.main.upload.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helper class to represent the View of a footer of a ExpandableRecyclerAdapter.
 */

public class FooterViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the footer row view and adds nothing beyond RecyclerView.ViewHolder.
     */
    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
