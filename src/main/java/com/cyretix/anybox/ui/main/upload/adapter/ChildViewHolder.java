/*
 * Base holder for child rows; it adds nothing to RecyclerView.ViewHolder beyond its constructor.
 */
package com.cyretix.anybox.ui.main.upload.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
