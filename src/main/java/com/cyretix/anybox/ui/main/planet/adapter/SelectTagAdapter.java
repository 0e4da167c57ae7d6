/*
 * Binds TagInfo items into grid cells that each show a name, a server image and a checkbox, and
 * lets the user pick at most three tags. Selection is kept in two places: each TagInfo's check
 * flag and a map keyed by tag code. Every accepted toggle rebuilds a list from the map and passes
 * it to the SelectListenerCallback, which is called without a null check, so setCallback must run
 * before the first tap.
 */
package com.cyretix.anybox.ui.main.planet.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.db.model.TagInfo;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTagAdapter extends BaseQuickAdapter {

    private final Context mContext;
    private SelectListenerCallback callback;
    /**
     * Holds the selected tags keyed by code; it survives rebinding and scrolling, and its size is
     * what enforces the three-tag limit.
     */
    Map<String, TagInfo> map = new HashMap<>();

    public void setCallback(SelectListenerCallback callback) {
        this.callback = callback;
    }

    public SelectTagAdapter(@Nullable List<TagInfo> data, Context context) {
        super(R.layout.light_recycler_grid_tag_item, data);
        this.mContext = context;
    }


    protected void convert(BaseViewHolder helper, TagInfo item) {
        LUtil.d("SelectTagAdapter", "item >> " + item);
        helper.setText(R.id.tv_tag_name, item.getName());

        // The stored URL is always joined onto Constants.BASE_URL, with no check for an address
        // that is already absolute.
        ImageLoader.displayImageNoAnimate(
                mContext,
                Constants.BASE_URL + item.getUrl(),
                (ImageView) helper.getView(R.id.riv_tag_img),
                R.mipmap.planetlist_icon_planet);


        CheckBox view = helper.getView(R.id.cb_tag_checkbox);
        view.setChecked(item.getIsCheck());
        /*选中默认显示对号*/
        helper.setVisible(R.id.top_bg, item.getIsCheck());

        view.setOnClickListener(v -> {
            List<TagInfo> list = new ArrayList<>();
            // The new state comes from the item's flag, not from the CheckBox, because the
            // CheckBox has already toggled itself by the time this listener runs.
            boolean isChecked = !item.getIsCheck();
            if (!isChecked) {
                /*取消选中设置为false*/
                item.setIsCheck(false);
                helper.setVisible(R.id.top_bg, false);
                map.remove(item.getCode());
            } else {
                // Example: with three codes already in the map, a fourth tap is refused, the
                // self-toggled box is set back to unchecked and a toast is shown, and the callback
                // is not called.
                if (map.size() >= 3) {
                    view.setChecked(false);
                    ToastUtils.toast(mContext.getString(R.string.FAMILY0690));
                    return;
                } else if (isChecked) {
                    item.setIsCheck(true);
                    helper.setVisible(R.id.top_bg, true);
                    map.put(item.getCode(), item);
                }
            }
            // The list follows HashMap iteration order, not the order of the taps.
            list.addAll(map.values());
            callback.UserPlanetCallback(list);
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The raw BaseQuickAdapter dispatches here with an Object, and the cast requires every
        // data element to be a TagInfo.
        convert(helper, (TagInfo) item);
    }

    // Overrides the adapter's binding entry point; rows are bound through convert.
    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder((BaseViewHolder) holder, position);
    }
}
