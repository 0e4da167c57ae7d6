/*
 * Represents one group in an expandable list: a key, its FileUpBean children, an expanded flag, a
 * data type (-1 when not given) and a collapsible flag (true after construction). The children
 * list is kept by reference, so removals here change the caller's list and the reverse. As a
 * Parcelable, it writes and reads its fields in one fixed order.
 */
package com.cyretix.anybox.ui.main.upload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.ui.main.upload.adapter.ParentListItem;

import java.util.ArrayList;

public class ParentItem implements ParentListItem, Parcelable {

    private final ArrayList<FileUpBean> mChildrenItems;
    public String mKey;
    private boolean mIsExpand;
    private final int mDataType;
    public boolean mCanCollapsed;

    /**
     * The shorter constructors default to not expanded and a data type of -1.
     */
    public ParentItem(String key, ArrayList<FileUpBean> list) {
        this(key, list, false);
    }

    public ParentItem(String key, ArrayList<FileUpBean> list, boolean isExpand) {
        this(key, list, isExpand, -1);
    }

    public ParentItem(String key, ArrayList<FileUpBean> list, boolean isExpand, int dataType) {
        mKey = key;
        mChildrenItems = list;
        mIsExpand = isExpand;
        mDataType = dataType;
        mCanCollapsed = true;
    }

    /**
     * Returns this for chaining; the flag is what isInitiallyExpanded reports.
     */
    public ParentItem setExpand(boolean isExpand) {
        mIsExpand = isExpand;
        return this;
    }

    public ParentItem setCanCollapsed(boolean canCollapsed) {
        mCanCollapsed = canCollapsed;
        return this;
    }

    public int getDataType() {
        return mDataType;
    }

    public int getChildCount() {
        return mChildrenItems.size();
    }

    /**
     * True only when every child is checked; an empty group returns true.
     */
    public boolean isAllCheck() {
        for (FileUpBean item : mChildrenItems) {
            if (!item.isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null instead of throwing for an out-of-range position.
     */
    public FileUpBean getChildItem(int childPosition) {
        if (0 <= childPosition && childPosition < mChildrenItems.size()) {
            return mChildrenItems.get(childPosition);
        }
        return null;
    }

    /**
     * Positions at or beyond the child count are ignored.
     */
    public void removeChildItem(int pos) {
        if (pos < mChildrenItems.size()) {
            mChildrenItems.remove(pos);
        }
    }

    @Override
    public ArrayList<FileUpBean> getChildItemList() {
        return mChildrenItems;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return mIsExpand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; booleans are stored as one
        // byte, 1 for true and 0 for false.
        dest.writeTypedList(this.mChildrenItems);
        dest.writeString(this.mKey);
        dest.writeByte(this.mIsExpand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mDataType);
        dest.writeByte(this.mCanCollapsed ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The children are rebuilt through
     * FileUpBean.CREATOR, so they are new objects, not the ones that were written.
     */
    protected ParentItem(Parcel in) {
        this.mChildrenItems = in.createTypedArrayList(FileUpBean.CREATOR);
        this.mKey = in.readString();
        this.mIsExpand = in.readByte() != 0;
        this.mDataType = in.readInt();
        this.mCanCollapsed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ParentItem> CREATOR = new Parcelable.Creator<ParentItem>() {
        @Override
        public ParentItem createFromParcel(Parcel source) {
            return new ParentItem(source);
        }

        @Override
        public ParentItem[] newArray(int size) {
            return new ParentItem[size];
        }
    };
}
