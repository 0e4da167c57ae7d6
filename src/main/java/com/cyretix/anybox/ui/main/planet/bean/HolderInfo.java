/*
 * Bundles public references to one item's widgets (icon, check box, a sliding row with a delete
 * text, a tag container, name and member texts, agree and refuse buttons, and their layouts) with
 * the strings and int role shown in them. It has no methods, so callers assign and read the fields
 * directly.
 */
package com.cyretix.anybox.ui.main.planet.bean;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.cyretix.anybox.view.CircleView;
import com.cyretix.anybox.view.SlidingButtonView;

public class HolderInfo {
    public LinearLayout rlItem;
    public CircleView mUserIcon;
    public String mUserName;
    public String mUserPic;
    public CheckBox mCheckBox;
    public String mName;
    public String mTag;

    public TextView tvDelete;
    public SlidingButtonView slidingButtonView;

    public TagContainerLayout tagContainerLayout;
    public TextView tvUserName;
    public TextView tvMember;
    public Button btnAgree;
    public Button btnRefused;
    public LinearLayout llApply;
    public LinearLayout llUserTag;
    public LinearLayout llCheckBox;
    public int planetRole;
}
