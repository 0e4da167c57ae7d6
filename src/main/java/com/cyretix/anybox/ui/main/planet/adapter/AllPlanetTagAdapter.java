/*
 * Binds each TagInfo into a tappable chip and keeps a running list of at most three selected tags.
 * A tap flips the item's check flag, adds the item to or removes it from the shared selection
 * list, restyles the chip at once, and passes the whole list to the SelectCallback with 1 for an
 * add or 0 for a removal. setCallback must be called before any tap, because the click handler
 * calls the callback without a null check.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.db.model.TagInfo;
import com.cyretix.anybox.ui.main.planet.inter.SelectCallback;
import com.cyretix.anybox.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AllPlanetTagAdapter extends BaseQuickAdapter<TagInfo, BaseViewHolder> {

    private final Context mContext;

    private SelectCallback callback;

    /**
     * Tags in the order they were tapped on; getSelectTagInfo returns this same list, so the
     * caller sees later changes.
     */
    private final List<TagInfo> selectTagInfo = new ArrayList<>();

    public AllPlanetTagAdapter(List data, Context context) {
        super(R.layout.item_select_planet_tag, data);
        this.mContext = context;
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public List<TagInfo> getSelectTagInfo() {
        return selectTagInfo;
    }

    @Override
    protected void convert(BaseViewHolder helper, TagInfo item) {
        helper.setText(R.id.tv_tag_name, String.format(mContext.getString(R.string.FAMILY0979), item.getName()));
        TextView view = helper.getView(R.id.tv_tag_name);
        // The style is taken from the item's own flag, so a recycled view shows the right state
        // when it is bound again.
        view.setBackgroundResource(item.getIsCheck() ? R.drawable.shape_blue_radius24 : R.drawable.shape_gray_radius10);
        view.setTextColor(ContextCompat.getColor(mContext, item.getIsCheck() ? R.color.white : R.color.color_black4));
        view.setOnClickListener(view1 -> {
            if (item.getIsCheck()) {
                selectTagInfo.remove(item);
                item.setIsCheck(false);
                view.setBackgroundResource(R.drawable.shape_gray_radius10);
                view.setTextColor(ContextCompat.getColor(mContext,R.color.color_black4));
                callback.UserPlanetCallback(selectTagInfo, 0);
            } else {
                // With three already chosen, a fourth tap only shows a toast and leaves both the
                // list and the flag unchanged.
                if (selectTagInfo.size() >= 3) {
                    ToastUtils.toast(R.string.FAMILY0980);
                    return;
                }
                selectTagInfo.add(item);
                item.setIsCheck(true);
                view.setBackgroundResource(R.drawable.shape_blue_radius24);
                view.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                callback.UserPlanetCallback(selectTagInfo, 1);
            }
        });

    }

}
