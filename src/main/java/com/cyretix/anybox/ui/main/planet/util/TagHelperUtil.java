package com.cyretix.anybox.ui.main.planet.util;

import android.content.Context;
import android.view.View;

import com.cyretix.anybox.db.helper.TagHelper;
import com.cyretix.anybox.util.StringUtil;

import java.util.List;

import co.lujun.androidtagview.TagContainerLayout;

/**
 * Shows the tags of a planet or a member: the codes joined by ";" resolve to their names through
 * the tag table that the planet screens keep (TagHelper).
 */
public class TagHelperUtil {

    /** Shows the names of the codes in tagCodes (a row of recommended planets or members). */
    public static void setTagNames(Context context, String tagCodes, TagContainerLayout layout) {
        layout.setTags(TagHelper.getInstance().getTagNames(StringUtil.getTag(tagCodes)));
    }

    /** As setTagNames; the row of my planets and applications hides the tag row when none resolve. */
    public static void setTagNames1(Context context, String tagCodes, TagContainerLayout layout) {
        List<String> names = TagHelper.getInstance().getTagNames(StringUtil.getTag(tagCodes));
        layout.setTags(names);
        layout.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
