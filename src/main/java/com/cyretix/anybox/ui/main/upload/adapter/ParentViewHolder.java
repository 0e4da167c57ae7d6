/*
 * Holds a parent row's expanded flag and toggles it when the item view is clicked. A toggle swaps
 * the indicator icon, reports the adapter position to the package-level listener, then calls the
 * subclass hook onExpand or onCollapse. Clicks on any other view that uses this holder as its
 * listener go to onViewClick. When mCanCollapsed is false, the icon layout is hidden and a click
 * never collapses the row.
 */
package com.cyretix.anybox.ui.main.upload.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helper class to represent the View of a parentItem of a ExpandableRecyclerAdapter.
 */

public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private int mExpandResource;
    private int mCollapseResource;
    private ImageView mIconView;
    private RelativeLayout mIconLayout;

    private ParentListItemExpandCollapseListener mParentListItemExpandCollapseListener;


    /**
     * Starts collapsed and changes only through setExpanded.
     */
    private boolean mExpanded = false;
    /**
     * Public and true by default; the adapter sets it from the bound item.
     */
    public boolean mCanCollapsed=true;


    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public void setIconResource(int expandedResource, int collapsedResource) {
        mExpandResource = expandedResource;
        mCollapseResource = collapsedResource;
    }

    public void setIconView(ImageView iconView) {
        mIconView = iconView;
    }

    public void setIconLayout(RelativeLayout iconLayout) {
        mIconLayout = iconLayout;
    }

    /**
     * Item-view clicks toggle expansion only after this registers the holder as the item view's
     * listener.
     */
    void setMainItemClickToExpand() {
        itemView.setOnClickListener(this);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        // Passes the inverse of the new state. setExpanded(true) reaches onExpansionToggled(false)
        // and shows mExpandResource; setExpanded(false) shows mCollapseResource.
        onExpansionToggled(!expanded);
    }

    public void setCanCollapsed(boolean canCollapsed) {
        mCanCollapsed = canCollapsed;
    }

    private void onExpansionToggled(boolean expanded) {
        // A non-collapsible row hides its icon layout and skips the icon update entirely.
        if(!mCanCollapsed){
            mIconLayout.setVisibility(View.GONE);
            return;
        }
        if (mIconLayout != null) {
            mIconLayout.setVisibility(View.VISIBLE);
        }
        if (mIconView != null) {
            if (expanded) {
                mIconView.setImageResource(mCollapseResource);
            } else {
                mIconView.setImageResource(mExpandResource);
            }
        }
    }

    public ParentListItemExpandCollapseListener getParentListItemExpandCollapseListener() {
        return mParentListItemExpandCollapseListener;
    }

    /*package*/void setParentListItemExpandCollapseListener(
            ParentListItemExpandCollapseListener parentListItemExpandCollapseListener) {
        mParentListItemExpandCollapseListener = parentListItemExpandCollapseListener;
    }

    /**
     * A click on the item view collapses it when expanded and collapsible,
     * otherwise expands it; clicks on other views go to {@link #onViewClick(View)}.
     */
    @Override
    public final void onClick(View v) {
        if (v == itemView) {
            if (mExpanded && mCanCollapsed) {
                collapseView();
            } else {
                // An expanded row that cannot collapse also lands here, so every click re-reports
                // expansion to the listener and calls onExpand again.
                expandView();
            }
        } else {
            onViewClick(v);
        }
    }

    public void onExpand() {
        // Sub class override this method if it is necessary.
    }

    public void onCollapse() {
        // Sub class override this method if it is necessary.
    }

    public void onViewClick(View view) {
        // Sub class override this method if it is necessary.
    }

    private void expandView() {
        // The state and icon change first, then the listener is told, then the subclass hook runs.
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is not currently
        // bound.
        setExpanded(true);
        if (mParentListItemExpandCollapseListener != null) {
            mParentListItemExpandCollapseListener.onParentListItemExpanded(getAdapterPosition());
        }
        onExpand();
    }

    private void collapseView() {
        setExpanded(false);
        if (mParentListItemExpandCollapseListener != null) {
            mParentListItemExpandCollapseListener.onParentListItemCollapsed(getAdapterPosition());
        }
        onCollapse();
    }

    public boolean shouldItemViewClickToggleExpansion() {
        return true;
    }

    /*package*/interface ParentListItemExpandCollapseListener {
        /**
         * Both callbacks receive the holder's adapter position, not a parent index.
         */
        void onParentListItemExpanded(int position);

        void onParentListItemCollapsed(int position);
    }
}
