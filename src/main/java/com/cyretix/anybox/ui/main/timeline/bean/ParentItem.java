/*
 * One header group of the timeline picture list: a key shown as its title, a mood text, and the
 * FileInfo children listed under it. It implements ParentListItem so the expandable adapter can
 * read its children and starting expand state. It is also Parcelable, so a group can be passed
 * between components together with its children. The adapter's header holder updates the expand
 * flag, so the flag also records the last state the group was left in.
 */
package com.cyretix.anybox.ui.main.timeline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyretix.anybox.ui.main.upload.adapter.ParentListItem;

import java.util.ArrayList;

public class ParentItem implements ParentListItem, Parcelable {

    public String mKey;
    public String mMood;
    public boolean mCanCollapsed;
    private boolean mIsExpand;
    /**
     * Stored by reference, not copied: getChildItemList hands out this same list, and
     * removeChildItem changes the list the adapter's flattened cache was built from.
     */
    private final ArrayList<TimeLineFileInfo.FileInfo> mChildrenItems;

    public ParentItem(String key, String mood, ArrayList<TimeLineFileInfo.FileInfo> childrenItems) {
        this(key, mood, childrenItems, false);
    }

    public ParentItem(String key, String mood, ArrayList<TimeLineFileInfo.FileInfo> childrenItems, boolean isExpand) {
        this(key, mood, childrenItems, isExpand, -1);
    }

    /**
     * mCanCollapsed starts true here; setCanCollapsed or the public field can turn it off.
     */
    public ParentItem(String key, String mood, ArrayList<TimeLineFileInfo.FileInfo> childrenItems, boolean isExpand, int flag) {
        this.mKey = key;
        this.mMood = mood;
        this.mChildrenItems = childrenItems;
        this.mIsExpand = isExpand;
        mCanCollapsed = true;
    }

    public ParentItem setExpand(boolean expand) {
        mIsExpand = expand;
        return this;
    }

    public ParentItem setCanCollapsed(boolean canCollapsed) {
        mCanCollapsed = canCollapsed;
        return this;
    }

    public int getChildCount() {
        return mChildrenItems.size();
    }

    /**
     * Returns null for any index outside 0..size-1 instead of throwing.
     */
    public TimeLineFileInfo.FileInfo getChildItem(int index) {
        if (index >= 0 && index < mChildrenItems.size()) {
            return mChildrenItems.get(index);
        }
        return null;
    }

    public void removeChildItem(int index) {
        if (index < mChildrenItems.size()) {
            mChildrenItems.remove(index);
        }
    }

    @Override
    public ArrayList<TimeLineFileInfo.FileInfo> getChildItemList() {
        return mChildrenItems;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return this.mIsExpand;
    }

    public boolean isAllCheck() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is children, key, mood, expand flag, then collapse flag; the Parcel
        // constructor reads in that exact order, so both must change together.
        dest.writeTypedList(this.mChildrenItems);
        dest.writeString(this.mKey);
        dest.writeString(this.mMood);
        dest.writeByte(this.mIsExpand ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCanCollapsed ? (byte) 1 : (byte) 0);
    }


    protected ParentItem(Parcel in) {
        this.mChildrenItems = in.createTypedArrayList(TimeLineFileInfo.FileInfo.CREATOR);
        this.mKey = in.readString();
        this.mMood = in.readString();

        this.mIsExpand = in.readByte() != 0;
        this.mCanCollapsed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ParentItem> CREATOR = new Creator<ParentItem>() {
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
