/*
 * Plain data holder pairing a post's author picture, title, content and user name strings with the
 * checkbox, avatar, text and list views that display them; it has no behavior.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.ui.main.planet.ui.ExpandableTextView;
import com.cyretix.anybox.view.CircleView;

public class HolderInfo {
    public String mUserPic;

    public String mTitle;

    public String mContent;

    public String mUserName;


    public CheckBox mCheckBox;

    public CircleView cvUserPic;
    public TextView tvTime, tvUserName, tvArtTitle;
    public ExpandableTextView etvArtContent;
    public RecyclerView rvPostContent;
}
