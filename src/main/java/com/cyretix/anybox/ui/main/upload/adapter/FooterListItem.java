package com.cyretix.anybox.ui.main.upload.adapter;

/**
 * Wrapper for the footer on expandableRecyclerAdapter
 */
public class FooterListItem {

    /**
     * Carries no data; only its type marks the footer row in the flat list.
     */
    public FooterListItem() {

    }

}
