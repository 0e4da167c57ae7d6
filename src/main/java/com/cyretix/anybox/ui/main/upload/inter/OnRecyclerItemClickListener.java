/*
 * Click callback giving the item position and the clicked view's id, so one listener can tell
 * several views apart.
 */
package com.cyretix.anybox.ui.main.upload.inter;

public interface OnRecyclerItemClickListener {

    void onClick(int itemPosition, int viewId);
}
