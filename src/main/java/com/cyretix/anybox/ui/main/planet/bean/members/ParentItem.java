/*
 * Groups a list of MembersInfo children under a string key and an integer planetRole as one parent
 * row of an expandable list, implementing ParentListItem so an adapter can read the children and
 * the initial expand state. The two shorter constructors chain down to the five-argument one,
 * which fills in the defaults. The class is Parcelable, so a group can be written to a Parcel and
 * rebuilt from it.
 */
package com.cyretix.anybox.ui.main.planet.bean.members;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyretix.anybox.ui.main.upload.adapter.ParentListItem;

import java.util.ArrayList;

public class ParentItem implements ParentListItem, Parcelable {

    public String mKey;
    public int planetRole;
    public boolean mCanCollapsed;
    public int mDataSize;
    private boolean mIsExpand;
    private final ArrayList<MembersInfo> mChildrenItems;


    /**
     * Starts expanded, and the size comes from the list, so a list of two children gives mDataSize
     * 2.
     */
    public ParentItem(String key, ArrayList<MembersInfo> children,int planetRole) {
        this(key, children, true,planetRole);
    }

    public ParentItem(String key, ArrayList<MembersInfo> children, boolean isExpand,int planetRole) {
        // children must be non-null here because size() is called on it, and mDataSize is a
        // snapshot that later removals do not change.
        this(key, children, isExpand, children.size(),planetRole);
    }

    public ParentItem(String key, ArrayList<MembersInfo> children, boolean isExpand, int dataSize,int planetRole) {
        mKey = key;
        mChildrenItems = children;
        mIsExpand = isExpand;
        mDataSize = dataSize;
        this.planetRole=planetRole;
        mCanCollapsed = true;
    }

    public ParentItem setExpand(boolean isExpand) {
        mIsExpand = isExpand;
        return this;
    }

    public ParentItem setCanCollapsed(boolean canCollapsed) {
        mCanCollapsed = canCollapsed;
        return this;
    }

    public int getDataSize() {
        return mDataSize;
    }

    public int getChildCount() {
        return mChildrenItems.size();
    }

    /**
     * An empty child list yields true; otherwise the loop stops at the first unchecked child.
     */
    public boolean isAllCheck(){
        boolean check=true;
        for (MembersInfo i : mChildrenItems) {
            if(!i.isCheck()){
                return false;
            }
        }
        return check;
    }

    public MembersInfo getChildItem(int childPosition) {
        // Out-of-range positions give null instead of throwing.
        if (childPosition < 0 || childPosition >= mChildrenItems.size()) {
            return null;
        }
        return mChildrenItems.get(childPosition);
    }

    public void removeChildItem(int childPosition) {
        // A position at or past the end is ignored; a negative one is passed straight on to
        // ArrayList.remove.
        if (childPosition < mChildrenItems.size()) {
            mChildrenItems.remove(childPosition);
        }
    }

    @Override
    public ArrayList<MembersInfo> getChildItemList() {
        // Returns the live list, so edits made through it change this group and its child count.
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
        // The Parcel constructor below must read these values in this same order.
        dest.writeTypedList(this.mChildrenItems);
        dest.writeString(this.mKey);
        dest.writeByte(this.mIsExpand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mDataSize);
        dest.writeByte(this.mCanCollapsed ? (byte) 1 : (byte) 0);
    }

    protected ParentItem(Parcel in) {
        this.mChildrenItems = in.createTypedArrayList(MembersInfo.CREATOR);
        this.mKey = in.readString();
        this.mIsExpand = in.readByte() != 0;
        this.mDataSize = in.readInt();
        this.mCanCollapsed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ParentItem> CREATOR = new Parcelable.Creator<ParentItem>() {
        public ParentItem createFromParcel(Parcel source) {
            return new ParentItem(source);
        }

        public ParentItem[] newArray(int size) {
            return new ParentItem[size];
        }
    };
}
