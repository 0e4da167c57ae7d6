/*
 * Groups the data of one listed file (path, name, MIME type, kind, modify date, id, grid flag)
 * with the views that show it, as public mutable fields that callers set and read directly.
 */
package com.cyretix.anybox.ui.main.upload.bean;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderInfo {

    public String mFilePath;
    public String mFileName;
    public String mMimeType;
    public int mType;
    public long mModifyDate;
    public long mId;
    public boolean mIsShowGrid;

    public CheckBox mCheckBox;
    public View mRootView;
    public ImageView mFileIcon;
    public View mTopBg;
    public ImageView mVideoIcon;
    public TextView mDuration;
    public TextView mNameText;
    public TextView mSizeText;
    public TextView mViewText;
    public TextView mDateText;
    public TextView mDivider;
}
