/*
 * Holds one expandable group of post content items for a parent/child list: a key, the child list,
 * an expanded flag, a separate data count and a collapsible flag. Through the ParentListItem
 * contract, readers get the children from getChildItemList and the starting state from
 * isInitiallyExpanded. Callers can also check, fetch or drop children by index. The whole group,
 * children included, can pass through an Android Parcel.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.upload.adapter.ParentListItem;

import java.util.ArrayList;

public class ParentItem implements ParentListItem, Parcelable {
    /**
     * This is the same list object that was passed in. The getters return it and removeChildItem
     * changes it, because the item never copies it.
     */
    private ArrayList<PlanetPostContentInfo> mChildrenItems;

    public ArrayList<PlanetPostContentInfo> getmChildrenItems() {
        return mChildrenItems;
    }

    public void setmChildrenItems(ArrayList<PlanetPostContentInfo> mChildrenItems) {
        this.mChildrenItems = mChildrenItems;
    }

    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    public String mKey;

    private boolean mIsExpand = true;

    /**
     * Kept apart from the list. The constructors default it to the child count at creation, but
     * removeChildItem does not update it, so it can drift from getChildCount.
     */
    public int mDataSize = 0;

    public boolean mCanCollapsed = true;

    public ParentItem(String key, ArrayList<PlanetPostContentInfo> children) {
        this(key, children, true);
    }

    public ParentItem(String key, ArrayList<PlanetPostContentInfo> children, boolean isExpand) {
        // Reads children.size(), so passing a null list throws NullPointerException here.
        this(key, children, isExpand, children.size());
    }

    public ParentItem(String key, ArrayList<PlanetPostContentInfo> children, boolean isExpand, int size) {
        mKey = key;
        mChildrenItems = children;
        mIsExpand = isExpand;
        mDataSize = size;
        // Every constructed item starts collapsible; only setCanCollapsed or unparcelling can make
        // it false.
        mCanCollapsed = true;
    }

    /**
     * Returns this so calls can be chained, e.g. new ParentItem(k,
     * list).setExpand(false).setCanCollapsed(false).
     */
    public ParentItem setExpand(boolean expand) {
        mIsExpand = expand;
        return this;
    }

    public ParentItem setCanCollapsed(boolean canCollapsed) {
        mCanCollapsed = canCollapsed;
        return this;
    }

    public int getDataSize() {
        return mDataSize;
    }

    public void setDataSize(int mDataSize) {
        this.mDataSize = mDataSize;
    }

    public int getChildCount() {
        return mChildrenItems.size();
    }

    /**
     * An empty child list gives true, since no child fails the check.
     */
    public boolean isAllCheck() {
        for (PlanetPostContentInfo item : mChildrenItems) {
            if (!item.isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any out-of-range index, negatives included, gives null instead of throwing.
     */
    public PlanetPostContentInfo getChildItem(int index) {
        if (index < 0 || index >= mChildrenItems.size()) {
            return null;
        }
        return mChildrenItems.get(index);
    }

    /**
     * Only the upper bound is checked, so a negative index still throws IndexOutOfBoundsException
     * from ArrayList.remove. The int argument selects removal by position, not by object.
     */
    public void removeChildItem(int index) {
        if (index < mChildrenItems.size()) {
            mChildrenItems.remove(index);
        }
    }

    @Override
    public ArrayList<PlanetPostContentInfo> getChildItemList() {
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
        // The field order here must match the Parcel constructor exactly. Booleans travel as one
        // byte, 1 for true and 0 for false.
        dest.writeTypedList(this.mChildrenItems);
        dest.writeString(this.mKey);
        dest.writeByte(this.mIsExpand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mDataSize);
        dest.writeByte(this.mCanCollapsed ? (byte) 1 : (byte) 0);
    }

    protected ParentItem(Parcel in) {
        // Reads fields in the same order that writeToParcel wrote them, and any non-zero byte
        // comes back as true.
        this.mChildrenItems = in.createTypedArrayList(PlanetPostContentInfo.CREATOR);
        this.mKey = in.readString();
        this.mIsExpand = in.readByte() != 0;
        this.mDataSize = in.readInt();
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
