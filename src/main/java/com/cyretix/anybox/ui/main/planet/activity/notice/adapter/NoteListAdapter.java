/*
 * Binds each notice entry to an item_planet_notice row that shows its title and content. A tap on
 * the row container is handed to the SelectListenerCallback given at construction, and the adapter
 * keeps no selection state of its own.
 */
package com.cyretix.anybox.ui.main.planet.activity.notice.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.planet.bean.NoteListInfo;
import com.cyretix.anybox.ui.main.planet.inter.SelectListenerCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class NoteListAdapter extends BaseQuickAdapter<NoteListInfo.NoteList, BaseViewHolder> {

    protected Context context;
    private final SelectListenerCallback selectListenerCallback;


    public NoteListAdapter(ArrayList mUserPlanetInfos, Context context, SelectListenerCallback selectListenerCallback) {
        super(R.layout.item_planet_notice,mUserPlanetInfos);
        this.context = context;
        this.selectListenerCallback = selectListenerCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteListInfo.NoteList item) {
        helper.setText(R.id.tv_planet_title,item.getNotice_title());
        helper.setText(R.id.tv_planet_content,item.getNotice_content());
        final LinearLayout llUserPlanet = helper.getView(R.id.ll_planet_notice);
        // The listener is set again on every bind because BaseQuickAdapter recycles row views, so
        // each reused row must capture the item it currently shows.
        llUserPlanet.setOnClickListener(view -> selectListenerCallback.UserPlanetCallback(item));

    }

}
